/*
 * Maps the app's four data-binding layouts to their binding classes. LAYOUTS, TAGS and BR_NAMES
 * are parallel tables, and getDataBinder builds a binding only after the layout id and the view's
 * root tag agree through getLayoutId.
 */
package androidx.databinding;

import android.view.View;

import com.galvimex.andtvanouvelles.BR;
import com.galvimex.andtvanouvelles.databinding.BannerBindingImpl;
import com.galvimex.andtvanouvelles.databinding.NewsFeedBindingImpl;
import com.galvimex.andtvanouvelles.databinding.VideoFeedBindingImpl;
import com.galvimex.andtvanouvelles.databinding.WeatherBindingImpl;
import com.nurun.lcn.R;

/**
 * The app's binder mapper, which the data-binding compiler normally writes and DataBindingUtil loads
 * by this name: it builds the binding of each data-binding layout the feed adapter inflates, from the
 * layout's root tag ("layout/<name>_0").
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each layout must sit at the same index as its tag in TAGS, because getLayoutId returns
     * LAYOUTS[i] for a match at TAGS[i].
     */
    private static final int[] LAYOUTS = {R.layout.item_news_feed, R.layout.item_video_news_feed,
            R.layout.item_weather_feed, R.layout.list_item_banner};
    private static final String[] TAGS = {"layout/item_news_feed_0", "layout/item_video_news_feed_0",
            "layout/item_weather_feed_0", "layout/list_item_banner_0"};
    /**
     * Indexed by BR id, so the names must stay in the order of BR's values 0 to 3.
     */
    private static final String[] BR_NAMES = {"_all", "presenter", "listener", "newsFeed"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (getLayoutIndex(layoutId) < 0) {
            // a layout without data binding has no binding
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // A tag not in TAGS yields 0, which no layout resource id equals, so it fails the check
        // below. For example, tag "layout/item_weather_feed_0" with layoutId
        // R.layout.item_weather_feed passes.
        int layout = getLayoutId(tag.toString());
        if (layout != layoutId) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        if (layout == R.layout.item_news_feed) {
            return new NewsFeedBindingImpl(component, view);
        } else if (layout == R.layout.item_video_news_feed) {
            return new VideoFeedBindingImpl(component, view);
        } else if (layout == R.layout.item_weather_feed) {
            return new WeatherBindingImpl(component, view);
        }
        // Reached only for list_item_banner, the one entry of LAYOUTS left after the three checks
        // above.
        return new BannerBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of the app's data-binding layouts has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return LAYOUTS[i];
            }
        }
        return 0;
    }

    private static int getLayoutIndex(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 to 3 pick their name, e.g. 2 gives "listener". BR.weather and BR.adUnitWithParams
        // are also 3, so they give "newsFeed". Any other id gives null.
        return localId >= BR._all && localId <= BR.newsFeed ? BR_NAMES[localId] : null;
    }
}
