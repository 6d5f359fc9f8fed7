package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler normally writes (the runtime library
 * names it but does not ship it). The app's bindings use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
