package android.databinding;

/**
 * Written by hand in the form the data binding compiler generates: the app declares no binding
 * adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
