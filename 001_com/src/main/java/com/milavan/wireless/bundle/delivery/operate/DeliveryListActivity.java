/*
 * Hosts three swipeable tabs of waybill lists (delivering, deliveried and issue), each a
 * DeliveryListTabFragment that the inner adapter creates lazily and that a TabLayout labels. The
 * search bar, voice button and scan button all lead to the search page through goSearch, passing
 * either nothing or the recognised string. When search returns, every tab fragment currently
 * attached reloads through the adapter's refresh. Tab switches, taps and back are reported as
 * click events. onCreate must set the layout before init looks up views, and onDestroy hands this
 * activity to TicketManager.release after the base teardown.
 */
package com.milavan.wireless.bundle.delivery.operate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

@Route(
    path = "/delivery/list",
    extras = 1
)
public class DeliveryListActivity extends BaseDeliveryActivity {
    private View mVoiceView;
    private ViewPager mViewPager;
    private TabLayout mTitlePageIndicator;
    private DeliveryAdapter mDeliveryAdapter;
    private View mSearchEditView;
    private View mSearchEditChildView;

    /**
     * Tab indices; they must match DeliveryAdapter's position order and the list type each
     * position creates.
     */
    private static final int INDEX_TAB_DELIVERING = 0;
    private static final int INDEX_TAB_DELIVERIED = 1;
    private static final int INDEX_TAB_ISSUE = 2;

    /**
     * Opens search pre-filled with the given text, or with no keyword when null; the callback
     * ignores the result and always refreshes the attached tabs.
     */
    private void goSearch(String aWaybillOrPhoneNO){
        RouterHelper.goDeliverySearch(aWaybillOrPhoneNO, new RouteCallback() {
            @Override
            public void onResult(Result result) {
                mDeliveryAdapter .refresh();
            }
        });
    }

    private void init(){
        mViewPager = findViewById(R.id.view_pager);
        mDeliveryAdapter = new DeliveryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mDeliveryAdapter);
        // A limit of 3 exceeds the two other pages, so all three tab fragments stay created while
        // swiping and the adapter's cached array keeps pointing at live fragments.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs one click event per selected tab; a position outside 0 to 2 logs nothing.
                if(position == INDEX_TAB_DELIVERING){
                    CNStatisticHelper.click("tab_delivering",null);
                }else if(position == INDEX_TAB_DELIVERIED){
                    CNStatisticHelper.click("tab_deliveried",null);
                }else if(position == INDEX_TAB_ISSUE){
                    CNStatisticHelper.click("tab_issue",null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTitlePageIndicator = findViewById(R.id.title_indicator);
        // Must run after setAdapter, since the tabs are built from the adapter's count and page
        // titles.
        mTitlePageIndicator.setupWithViewPager(mViewPager);

        mSearchEditView = findViewById(R.id.edit_layout);
        mSearchEditChildView = findViewById(R.id.edit_content);
        // The real input is hidden and a fake one is shown, so the bar works as a button that
        // opens the search page instead of taking text here.
        mSearchEditChildView.setVisibility(View.GONE);
        findViewById(R.id.edit_fake_content).setVisibility(View.VISIBLE);
        mSearchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null opens search with no pre-filled keyword.
                goSearch(null);
                CNStatisticHelper.click("search",null);
            }
        });

        mVoiceView= findViewById(R.id.voice_btn);
        mVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.goDeliveryVoice(DeliveryListActivity.this, false, new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        // Only a String result from voice input starts a search; a missing or
                        // non-String result does nothing.
                        if(result!=null && result.getObject()!=null && result.getObject() instanceof String){
                            if(result.getObject() != null){
                                goSearch((String)result.getObject());
                            }
                        }

                    }
                });
                CNStatisticHelper.click("voice_input",null);
            }
        });

        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.goDeliveryScanSingle(new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        // instanceof is false for null, so a scan that returns no object starts no
                        // search.
                        if(result!=null && result.getObject() instanceof String){
                            goSearch((String)result.getObject());
                        }

                    }
                });
                CNStatisticHelper.click("scan",null);
            }
        });

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("back",null);
                DeliveryListActivity.this.finish();
            }
        });

    }

    @Override
    public String getPageName() {
        return "delivery_list";
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_list_layout);
        // The layout supplies its own header with a back button, so the base controller's header
        // and divider are hidden.
        getController().visibleHeader(false);
        getController().visibleDivider(false);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TicketManager.release(this);
    }

    /**
     * Fixed three-page adapter that caches each fragment it creates in fragments, so refresh can
     * reach it later; titles uses the same positions, 0 to 2 in tab order.
     */
    class DeliveryAdapter extends FragmentPagerAdapter{
        private static final int COUNT = 3;
        Fragment[] fragments = new Fragment[COUNT];
        String[] titles = new String[]{"待签收","已签收","问题件"};
        public DeliveryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment when present; otherwise it creates one whose list type
            // equals its position (0, 1 or 2) and caches it before returning.
            if(fragments[position] != null){
                return fragments[position];
            }else{
                if(position == 0){
                    DeliveryListTabFragment deliveryListTabFragment = new DeliveryListTabFragment();
                    deliveryListTabFragment.setListType(0);
                    fragments[position] = deliveryListTabFragment;
                    return deliveryListTabFragment;
                }else if(position == 1){
                    DeliveryListTabFragment deliveryListTabFragment = new DeliveryListTabFragment();
                    deliveryListTabFragment.setListType(1);
                    fragments[position] = deliveryListTabFragment;
                    return deliveryListTabFragment;
                }else if(position == 2){
                    DeliveryListTabFragment deliveryListTabFragment = new DeliveryListTabFragment();
                    deliveryListTabFragment.setListType(2);
                    fragments[position] = deliveryListTabFragment;
                    return deliveryListTabFragment;
                }
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also caches fragments the fragment manager restored without calling getItem.
            Object item = super.instantiateItem(container, position);
            if(item instanceof Fragment){
                fragments[position] = (Fragment) item;
            }
            return item;
        }

        public void refresh(){
            for(int i = 0 ; i<COUNT ;i++){
                // Skips positions never created and fragments not currently added, so request goes
                // only to fragments attached to the activity.
                if(fragments[i] instanceof DeliveryListTabFragment && fragments[i].isAdded()){
                    DeliveryListTabFragment tmp = (DeliveryListTabFragment) fragments[i];
                    tmp.request();
                }
            }
        }
    }
}
