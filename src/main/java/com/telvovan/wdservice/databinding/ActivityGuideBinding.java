/*
 * Binding for the guide layout. It exposes just the view pager found by id and declares no
 * variables or observable fields, so each binding hook reports nothing pending, accepts no
 * variable and binds nothing.
 */
package com.telvovan.wdservice.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvovan.wdservice.R;

/**
 * Written by hand in the form the data binding compiler generates for layout/activity_guide.
 */
public class ActivityGuideBinding extends ViewDataBinding {
    public final ViewPager vpGuide;

    public ActivityGuideBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields this binding watches.
        super(bindingComponent, root, 0);
        this.vpGuide = (ViewPager) root.findViewById(R.id.vp_guide);
        // Tags the root with this binding so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever bound, so no work is pending even right after invalidateAll.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable with this id exists here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    public static ActivityGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag that DataBinderMapper.getLayoutId also matches. Any
        // other view, including an untagged one, throws.
        if (!"layout/activity_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGuideBinding(bindingComponent, view);
    }
}
