/*
 * Supplies the two setup pages of a ViewPager, inflating one layout per AdapterPagerEnum constant
 * and making this adapter the click listener for their buttons. Page 0 opens the
 * overlay-permission screen. Page 1 opens the accessibility settings and, once the accessibility
 * service is on, offers a button into NaviActivity. The button fields are filled only when their
 * page is instantiated, so visibleGoToApp depends on page 1 having been built. A missing view
 * surfaces as a NullPointerException that is caught and logged.
 */
package com.drasanex.navibar.custom.funny.cool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.ui.activities.NaviActivity;
import com.drasanex.navibar.custom.funny.cool.util.Util;

public class AdapterPager extends PagerAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Set only when page 0 is instantiated and null before that.
     */
    private TextView grantPermission;
    /**
     * Set when page 1 is instantiated; visibleGoToApp reads goToApp and needs it to be non-null.
     */
    private TextView goToApp, accessService;

    public AdapterPager(Context context) {
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        // Position indexes the enum's declaration order, so it must be below getCount(); e.g.
        // position 1 yields ACCESS and R.layout.pager_access.
        AdapterPagerEnum pagerEnum = AdapterPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the page is added to the container explicitly below, after
        // its listeners are wired.
        ViewGroup layout = (ViewGroup) inflater.inflate(pagerEnum.getLayoutResId(), container, false);
        handleEvent(layout, position);
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return AdapterPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Only positions 0 and 1 have buttons to wire, and an empty layout is skipped. If a lookup
     * returns null, the setter call throws and the catch leaves that page without listeners
     * instead of crashing.
     */
    public void handleEvent(ViewGroup layout, int position){
        try{
            if(position == 0 && layout.getChildCount() > 0){
                findItemInFirstLayout(layout);
            } else if(position == 1 && layout.getChildCount() > 0){
                findItemInSecondLayout(layout);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void findItemInFirstLayout(ViewGroup rootView){
        grantPermission = (TextView) findItemInViewById(rootView, R.id.grant_permission_splash);
        grantPermission.setOnClickListener(this);
    }

    private void findItemInSecondLayout(ViewGroup rootView){
        accessService = (TextView) findItemInViewById(rootView, R.id.access_service_splash);
        goToApp = (TextView) findItemInViewById(rootView, R.id.go_to_app);
        // Go-to-app is shown only once the accessibility service is enabled; visibleGoToApp can
        // reveal it later without re-inflating the page.
        if(Util.isAccessibilitySettingsOn(mContext)){
            goToApp.setVisibility(View.VISIBLE);
        } else {
            goToApp.setVisibility(View.GONE);
        }
        accessService.setOnClickListener(this);
        goToApp.setOnClickListener(this);
    }

    /*
     * Recursively searches nested layouts for the view with the given id
     */
    private View findItemInViewById(View container, int viewId){
        // Tries the standard lookup first. Only on a miss does it walk each child in turn and
        // return the first match. A non-group view that is not the target yields null, and a group
        // with no match returns the null from findViewById.
        View view = container.findViewById(viewId);
        if(view == null) {
            if(container instanceof ViewGroup) {
                for(int i=0, n=((ViewGroup)container).getChildCount(); i < n; i++) {
                    view = findItemInViewById(((ViewGroup)container).getChildAt(i), viewId);
                    if(view != null)
                        break;
                }
            } else {
                return null;
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three buttons, told apart by view id.
        switch (view.getId()){
            case R.id.access_service_splash:
                mContext.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            case R.id.grant_permission_splash:
                // Before Android M there is no overlay-permission screen to open, so only a toast
                // is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The package: URI opens the overlay-permission screen for this app
                    // specifically.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
                    // NEW_TASK is set because mContext may not be an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Permission has been granted", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.go_to_app:
                Intent intent = new Intent(mContext, NaviActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // After NaviActivity starts, announces com.finish.splash to any receiver
                // registered for it.
                mContext.sendBroadcast(new Intent("com.finish.splash"));
                break;
        }
    }

    /**
     * If page 1 has not been built yet, goToApp is null and the resulting exception is caught and
     * logged instead of propagating.
     */
    public void visibleGoToApp(){
        try{
            if(goToApp.getVisibility() == View.GONE){
                goToApp.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
