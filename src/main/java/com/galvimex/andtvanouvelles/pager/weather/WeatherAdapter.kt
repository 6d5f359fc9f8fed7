/*
 * Shows one row per forecast day, with the day's icon, a shortened day label and a formatted
 * temperature. setDayWeathers replaces the list and redraws every row, and before it is called the
 * adapter reports no items.
 */
package com.galvimex.andtvanouvelles.pager.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andtvanouvelles.data.bo.widget.weather.Weather
import com.nurun.lcn.R

class WeatherAdapter : RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder>() {

    private var dayWeathers: ArrayList<Weather.DayWeather>? = null

    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        val dayWeather = dayWeathers!![holder.adapterPosition]
        holder.icon.setImageResource(Weather.DayWeather.getIconResource(dayWeather.icon, false))
        // Turns the label into its first three letters, lowercased with an initial capital and a
        // trailing dot, so "MONDAY" gives "Mon.".
        holder.day.text = "${dayWeather.label?.substring(0, 3)?.lowercase()?.replaceFirstChar { it.titlecase() }}."
        holder.temp.text = Weather.formatTemperature(holder.itemView.context, dayWeather.temp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.home_widget_weather_item, parent, false)
        return WeatherViewHolder(v)
    }

    fun setDayWeathers(dayWeathers: ArrayList<Weather.DayWeather>) {
        this.dayWeathers = dayWeathers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the list is never read before setDayWeathers has been
        // called.
        return if (dayWeathers == null) 0 else dayWeathers!!.size
    }

    /**
     * Looks up the row's views once when the holder is created, then reuses them on every bind.
     */
    inner class WeatherViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        internal var day: TextView = itemView.findViewById<View>(R.id.weather_day) as TextView
        internal var icon: ImageView = itemView.findViewById<View>(R.id.weather_icon) as ImageView
        internal var temp: TextView = itemView.findViewById<View>(R.id.weather_day_temp) as TextView
    }
}
