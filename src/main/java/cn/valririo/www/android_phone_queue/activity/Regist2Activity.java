/*
 * Second registration screen: it collects store name, email, industry, area and street address,
 * then saves that profile with two HTTP requests. Tapping the industry or city row opens one
 * shared picker whose three list views act either as a single industry list or as cascading
 * province, city and county lists; selectorMode tells finish_btn which of the two to read back.
 * Confirming validates the form and first fetches the account's area domain configuration.
 * onHttpRespond stores that result, then sends the signed profile update, and on its success ends
 * the screen with RESULT_OK. The remembered indices keep the last committed choice, so reopening a
 * picker restores it.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Area;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.City;
import cn.valririo.www.mo.County;
import cn.valririo.www.mo.Province;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import api.ApiConfig;
import api.ApiRequest;
import app.config.ConfigLoader;
import app.logging.DebugLog;
import app.nav.ViewUtils;
import app.operatelog.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Regist2Activity extends BaseActivity {

    /**
     * Substring used to build the domain request's tag and later to recognise it; onHttpRespond
     * matches tags with contains, so other tags of this screen must not include it.
     */
    private final String domainTag = "domain";

    /**
     * Read from the launching intent in onCreate; password serves only as the signing key for the
     * profile update and is not put into the request parameters.
     */
    private String account;
    private String password;
    private String tel;

    /**
     * provinces is loaded on the first area picker and reused; cities and counties are replaced by
     * the lists of whichever province and city was clicked last.
     */
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ArrayList<County> counties;

    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter countyAdapter;
    private IndustryAdapter industryAdapter;

    private String[] industryNames;

    private int selectorMode = 0; //0:行业,1:地区

    /**
     * Committed picker positions, written only by finish_btn; each reopening of a picker clicks
     * these rows again to restore the choice.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int industryIndex = 0;

    /**
     * Failed domain lookups allowed before giving up; it is only decremented, so the budget covers
     * every confirm tap on this screen.
     */
    private int retryCount = 5;

    @Bind(R.id.industry_tv)
    TextView industryTv;
    @Bind(R.id.city_tv)
    TextView cityTv;
    @Bind(R.id.store_name_et)
    FormEditText storeNameEt;
    @Bind(R.id.email_et)
    FormEditText emailEt;
    @Bind(R.id.address_et)
    FormEditText addressEt;
    @Bind(R.id.ok_tv)
    TextView okTv;
    @Bind(R.id.detail_ll)
    LinearLayout detailLl;
    @Bind(R.id.selector_title_tv)
    TextView selectorTitleTv;
    @Bind(R.id.finish_btn)
    Button finishBtn;
    @Bind(R.id.level_1_ls)
    ListView level1Ls;
    @Bind(R.id.dv1)
    View dv1;
    @Bind(R.id.level_2_ls)
    ListView level2Ls;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.level_3_ls)
    ListView level3Ls;
    @Bind(R.id.selector_ll)
    LinearLayout selectorLl;
    @Bind(R.id.industry_ll)
    LinearLayout industryLl;
    @Bind(R.id.city_ll)
    LinearLayout cityLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_regist_2);
        ButterKnife.bind(this);

        registerBus();

        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        tel = getIntent().getStringExtra("tel");

        // Hides the picker as soon as a text field gains focus, so the picker lists and the
        // keyboard are not shown together.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.debug("onFocusChange v = " + v + ", hasFocus = " + hasFocus);
                if (hasFocus && selectorLl.getVisibility() == View.VISIBLE) {
                    selectorLl.setVisibility(View.GONE);
                }
            }
        };

        storeNameEt.setOnFocusChangeListener(focusChangeListener);
        emailEt.setOnFocusChangeListener(focusChangeListener);
        addressEt.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void onDestroy() {
        ClickGuard.hideSoftInput(storeNameEt);

        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        final String respondTag = respond.getTag();
        DebugLog.debug("onHttpRespond respondTag = " + respondTag);

        // Ignores responses whose tag was not registered by this screen through addRequestTag.
        if (requestTags.contains(respondTag)) {
            if (respondTag.contains(domainTag)) {
                if (respond.isSuccess()) {
                    // The result is cast to the array type requested in loadAreaDomainConfig, and
                    // the configs are passed to both ApiConfig and AppSettings before the update
                    // request is built.
                    AreaDomainConfig[] domainConfigs = (AreaDomainConfig[]) respond.getResult();
                    List<AreaDomainConfig> result = Arrays.asList(domainConfigs);
                    ApiConfig.setAreaDomainConfigs(result);

                    AppSettings.setDispatchConfigs(result);

                    // The address sent to the server is the picker text followed directly by the
                    // typed street address, with no separator.
                    updateUserInfo(storeNameEt.getText().toString(), emailEt.getText().toString(), industryTv.getText().toString(), cityTv.getText().toString() + addressEt.getText().toString());
                } else {
                    dismissLoading();
                    // Example with the starting budget of 5: the first four failures leave counts
                    // 4, 3, 2 and 1 and each resends the lookup; the fifth failure reaches 0 and
                    // shows the dispatch error instead.
                    retryCount--;
                    if (retryCount > 0) {
                        loadAreaDomainConfig(account);
                    } else {
                        showToastRes(R.string.get_dispatch_error);
                    }
                }
            } else if (respondTag.contains("updateUser")) {
                // Every update response ends the loading state; success returns RESULT_OK and
                // closes, while failure keeps the form open and shows the server's messages.
                dismissLoading();
                if (respond.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastText(respond.getAllErrorMessage());
                }
            }
        }
    }

    /**
     * Builds the profile parameters, serialises them with the shared Gson instance and signs that
     * JSON with the user's password. It then queues an ApiRequest carrying both the map and the
     * signature, with SdkVersion as the expected body type.
     */
    private void updateUserInfo(String company, String email, String industry, String address) {
        String url = ApiConfig.buildUrl("auth/user/update/info/");

        Map<String, Object> params = new HashMap<String, Object>(4);

        params.put("account", account);
        params.put("tel", tel);
        params.put("company", company);
        params.put("email", email);
        params.put("industry", industry);
        params.put("address", address);
        // source joins a fixed prefix with the build flavor from ConfigLoader.
        params.put("source", "android_pos_" + ConfigLoader.flavor);

        String jsonString = GsonUtil.getGson().toJson(params);

        String signStr = CryptoUtil.sign(jsonString, password);

        // Registering this tag lets onHttpRespond accept the reply, which it then routes by the
        // updateUser substring.
        String tag = logTag + "updateUser";
        ApiRequest request = new ApiRequest<>(url, params, SdkVersion.class, tag, signStr);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(logTag + "updateUser");
    }

    /**
     * Asks the dispatch service for the account's area domain configurations, with the trimmed
     * account in the query string and an empty parameter map. The loading indicator stays up until
     * onHttpRespond dismisses it.
     */
    private void loadAreaDomainConfig(String account) {

        account = account.trim();
        String url = ApiConfig.baseUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account;
        Map<String, Object> params = new HashMap<>(0);
        String tag = logTag + domainTag;
        ApiRequest request = new ApiRequest<>(url, params, AreaDomainConfig[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        showLoading();
    }

    @OnClick({R.id.industry_ll, R.id.city_ll, R.id.finish_btn, R.id.ok_tv, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv:
                // Using &= instead of && runs every testValidity call, so each invalid field shows
                // its own error instead of the check stopping at the first.
                boolean isValid = true;
                isValid &= storeNameEt.testValidity();
                isValid &= emailEt.testValidity();
                // Industry and area are checked only when name and email pass; if either is
                // missing, a toast is shown and the switch is left without checking the address.
                if (isValid) {
                    if (industryTv.length() == 0) {
                        showToastRes(R.string.select_industry_first);
                        break;
                    }
                    if (cityTv.length() == 0) {
                        showToastRes(R.string.select_area_first);
                        break;
                    }
                }

                // Also reached when name or email failed, so the address error appears alongside
                // theirs.
                isValid &= addressEt.testValidity();

                if (isValid) {
                    loadAreaDomainConfig(account);
                }
                break;
            case R.id.finish_btn:
                // selectorMode picks which adapter's highlighted row to commit. Each opening of a
                // picker clicks the stored index, so a row is highlighted by the time this button
                // is used.
                if (selectorMode == 0) {
                    industryIndex = industryAdapter.getSelectedPosition();
                    industryTv.setText(industryNames[industryIndex]);
                } else if (selectorMode == 1) {
                    provinceIndex = provinceAdapter.getSelectedPosition();
                    cityIndex = cityAdapter.getSelectedPosition();
                    countyIndex = countyAdapter.getSelectedPosition();

                    // Example: with indices 0, 2 and 1, the text is the province name when it is
                    // kept, then city 2's name, then county 1's name, joined without spaces.
                    StringBuilder addressBuilder = new StringBuilder(12);
                    Province province = provinces.get(provinceIndex);
                    // municipalities and "other" are shown without the province name
                    if (!province.getAreaName().contains("市") && !province.getAreaName().equals("其他")) {
                        addressBuilder.append(province.getAreaName());
                    }
                    addressBuilder.append(cities.get(cityIndex).getAreaName());
                    addressBuilder.append(counties.get(countyIndex).getAreaName());
                    cityTv.setText(addressBuilder.toString());
                }

                selectorLl.setVisibility(View.GONE);

                break;
            case R.id.industry_ll:
                DebugLog.debug("Regist2Fragment industry_ll");
                // A second tap while the industry picker is already open leaves it as it is; a tap
                // while the area picker is open switches the picker in place.
                if (selectorLl.getVisibility() != View.VISIBLE || selectorMode != 0) {
                    showIndustrySelector();
                }
                ClickGuard.hideSoftInput(storeNameEt);
                break;
            case R.id.city_ll:
                DebugLog.debug("Regist2Fragment city_ll");
                if (selectorLl.getVisibility() != View.VISIBLE || selectorMode != 1) {
                    showAreaSelector();
                }
                ClickGuard.hideSoftInput(storeNameEt);
                break;
        }
    }

    /**
     * Turns the picker into the three-column area selector and wires the cascade. Clicking a
     * province loads its cities and clicks the first one, which loads that city's counties and
     * clicks the first county. The listeners ignore their view argument, which is why the
     * programmatic clicks pass null.
     */
    private void showAreaSelector() {
        selectorTitleTv.setText(R.string.select_area);

        level2Ls.setVisibility(View.VISIBLE);
        level3Ls.setVisibility(View.VISIBLE);

        dv1.setVisibility(View.VISIBLE);
        dv2.setVisibility(View.VISIBLE);

        selectorMode = 1;

        selectorLl.setVisibility(View.VISIBLE);

        // Province data is read once through AddressUtil and kept for later openings.
        if (provinces == null) {
            provinces = AddressUtil.loadProvinces(Regist2Activity.this);
            DebugLog.debug("load provinces = " + provinces);

            provinceAdapter = new AreaAdapter(provinces);
        }

        DebugLog.debug("provinces.size = " + provinces.size());

        level1Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // runOnUiThread runs the task at once when called on the main thread, where item
                // clicks arrive, so the list scrolls to the clicked row before the next column is
                // rebuilt.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level1Ls.setSelection(position);
                    }
                });
                provinceAdapter.setSelectedPosition(position);

                cities = provinces.get(position).getCities();

                DebugLog.debug("province = " + provinces.get(position).getAreaName());
                DebugLog.debug("cities = " + String.valueOf(cities));
                for (City city : cities) {
                    DebugLog.debug("city = " + city.getAreaName());
                }

                // A fresh adapter is made for each province click, so its highlight starts at -1
                // until the click at position 0 below sets it.
                cityAdapter = new AreaAdapter(cities);

                level2Ls.setAdapter(cityAdapter);
                level2Ls.performItemClick(null, 0, 0);
            }
        });

        // listener
        level2Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level2Ls.setSelection(position);
                    }
                });
                cityAdapter.setSelectedPosition(position);

                counties = cities.get(position).getCounties();

                DebugLog.debug("city = " + cities.get(position).getAreaName());
                DebugLog.debug("counties = " + String.valueOf(counties));
                for (County county : counties) {
                    DebugLog.debug("county = " + county.getAreaName());
                }

                countyAdapter = new AreaAdapter(counties);

                level3Ls.setAdapter(countyAdapter);
                level3Ls.performItemClick(null, 0, 0);
            }
        });
        // listener
        level3Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level3Ls.setSelection(position);
                    }
                });
                countyAdapter.setSelectedPosition(position);
            }
        });

        // Restores the saved choice in cascade order: the province click rebuilds the cities and
        // selects city 0, then the city click rebuilds the counties, then the county click.
        // Example: saved indices 3, 1 and 4 click province 3, city 1, then county 4; any other
        // order would index a list that belongs to the wrong parent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                provinceAdapter = new AreaAdapter(provinces);
                level1Ls.setAdapter(provinceAdapter);
                level1Ls.performItemClick(null, provinceIndex, 0);
                level2Ls.performItemClick(null, cityIndex, 0);
                level3Ls.performItemClick(null, countyIndex, 0);
            }
        });
    }

    /**
     * Collapses the picker to its first list, hiding the second and third lists and their
     * dividers, and gives it a fresh IndustryAdapter. It then clicks the stored industryIndex
     * again; its click listener replaces any area listener left on level1Ls.
     */
    private void showIndustrySelector() {
        selectorTitleTv.setText(R.string.select_industry);

        level2Ls.setVisibility(View.GONE);
        level3Ls.setVisibility(View.GONE);

        dv1.setVisibility(View.GONE);
        dv2.setVisibility(View.GONE);

        selectorMode = 0;

        selectorLl.setVisibility(View.VISIBLE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                industryAdapter = new IndustryAdapter();
                level1Ls.setAdapter(industryAdapter);
                level1Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        industryAdapter.setSelectedPosition(position);
                    }
                });
                level1Ls.performItemClick(null, industryIndex, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("accountEt open");
        ClickGuard.showSoftInput(storeNameEt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so back never closes this screen; in this class finish is called
        // only after a successful update.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the area names of one column and highlights a single row; selectedPosition starts at
     * -1, meaning no row is highlighted.
     */
    class AreaAdapter extends BaseAdapter {
        private List<? extends Area> areas;
        private int selectedPosition = -1;

        private int itemHeight;

        public AreaAdapter(List<? extends Area> areas) {
            this.areas = areas;

            // Row height is a third of the first list's measured height at construction time, so
            // three rows fill a column; the value is read once and does not follow later layout
            // passes.
            itemHeight = level1Ls.getMeasuredHeight() / 3;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled TextView when one is passed in and styles only new ones; the
            // activated flag drives the highlight through the color and background selectors.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(Regist2Activity.this);
                textView.setTextSize(16);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ViewUtils.getColorStateList(R.color.clickable_item_text_blue));
                textView.setBackgroundResource(R.drawable.clickable_item_bg);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }
            textView.setText(areas.get(position).getAreaName());
            if (position == selectedPosition) {
                textView.setActivated(true);
            } else {
                textView.setActivated(false);
            }
            return textView;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    /**
     * Same row layout as AreaAdapter, but backed by the industry string array, which is loaded
     * into the activity field on first construction and shared by later adapters.
     */
    class IndustryAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        private int itemHeight;

        public IndustryAdapter() {
            if (industryNames == null) {
                industryNames = ViewUtils.getStringArray(R.array.industry_versions);
            }
            itemHeight = level1Ls.getMeasuredHeight() / 3;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return industryNames.length;
        }

        @Override
        public Object getItem(int position) {
            return industryNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(Regist2Activity.this);
                textView.setTextSize(16);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ViewUtils.getColorStateList(R.color.clickable_item_text_blue));
                textView.setBackgroundResource(R.drawable.clickable_item_bg);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }
            textView.setText(industryNames[position]);
            if (position == selectedPosition) {
                textView.setActivated(true);
            } else {
                textView.setActivated(false);
            }
            return textView;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }
}
