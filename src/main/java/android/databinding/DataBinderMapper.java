/*
 * Resolves only the guide layout. A matching layout id becomes an ActivityGuideBinding bound to
 * the given root view, and the root tag "layout/activity_guide_0" becomes that layout id. The two
 * variable ids become the names in sKeys. Anything else gets null or 0, never an exception.
 */
package android.databinding;

/**
 * Written by hand in the form the data binding compiler generates: maps the app's binding layouts
 * to their binding classes for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 22;

    public DataBinderMapper() {
    }

    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case com.telvovan.wdservice.R.layout.activity_guide:
                return com.telvovan.wdservice.databinding.ActivityGuideBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No layout here is mapped as a multi-root binding, so this returns null for every id.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag is the one ActivityGuideBinding.bind checks. Any other tag, including null, returns
     * 0, and 0 is never a valid resource id.
     */
    int getLayoutId(String tag) {
        if ("layout/activity_guide_0".equals(tag)) {
            return com.telvovan.wdservice.R.layout.activity_guide;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids index sKeys directly: 0 gives "_all", 1 gives "MainActivity", and any id outside
        // 0..1 gives null instead of throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "MainActivity"}; // com.telvovan.wdservice.BR ids
    }
}
