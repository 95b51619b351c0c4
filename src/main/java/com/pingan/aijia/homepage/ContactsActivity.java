package com.pingan.aijia.homepage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.adapter.ContactAdapter;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.ContactResponse;
import com.pingan.aijia.http.response.ContactResponse.ContactBean;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Class brief：联系人页面
 */
public class ContactsActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; the same list instance is handed to ContactAdapter, so it must be
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<ContactBean> mContacts;

    private EditText mEtSearch;

    private TextView mTvClear;

    private Map<String, String> mMap;

    private MaterialRefreshLayout mMrlContacts;

    /**
     * Kept as double so that map.size() / pageSize divides without truncation before Math.ceil;
     * 250 contacts give ceil(2.5) = 3 pages.
     */
    private static final double pageSize = 100;

    private int mCurrentContactsPageIndex = 0;

    /**
     * Set to the number of pages by getMap; the last valid index is this value minus one, which
     * loadContact checks before each request.
     */
    private int mMaxContactsPageIndex = 1;

    private static final int LOAD_TYPE_REFRESH = 0;

    private static final int LOAD_TYPE_MORE = 1;

    private RecyclerView mRvContact;

    private ContactAdapter mContactAdapter;

    private UserProfileService mUserProfileService;

    private int mPageCount;

    /**
     * Full copy of the last loaded contacts; both the search filter and the clear button rebuild
     * the visible list from it.
     */
    private List<ContactBean> mDupContacts;

    private List<ContactBean> mFilterDatas;

    private List<ContactBean> mDupFilterDatas;

    public ContactsActivity() {
        mContacts = new ArrayList<>();
        mDupContacts = new ArrayList<>();

        mFilterDatas = new ArrayList<>();
        mDupFilterDatas = new ArrayList<>();
        mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
        mPageCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_contacts);

        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvContact = (RecyclerView) findView(R.id.rv_contacts);
        mEtSearch = (EditText) findView(R.id.et_search);
        mTvClear = (TextView) findView(R.id.iv_search_clear);
        mMrlContacts = (MaterialRefreshLayout) findView(R.id.mrl_contacts);
    }

    private void initView() {
        setBarTitle(R.string.contacts_book);

        loadContact(LOAD_TYPE_REFRESH);

        mRvContact.setLayoutManager(new LinearLayoutManager(this));
        mRvContact.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        mContactAdapter = new ContactAdapter(this, mContacts);
        mRvContact.setAdapter(mContactAdapter);
    }

    private void setListener() {
        setBarLeftListener();

        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
                mTvClear.setVisibility(View.GONE);
                if (mContacts != null) {
                    mContacts.clear();
                }
                mContacts.addAll(mDupContacts);
                mContactAdapter.notifyDataSetChanged();
                reSetDatas();
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // mFilterDatas is appended to, not replaced; reSetDatas clears it after every
                // change so each keystroke starts from an empty result.
                mFilterDatas = filterDatas(mDupContacts, mFilterDatas, s.toString());

                // The length check alone decides this; an empty query shows every contact, because
                // any string contains "".
                if (s.toString().length() > 0 && !s.toString().equals("")) {
                    mTvClear.setVisibility(View.VISIBLE);
                } else {
                    mTvClear.setVisibility(View.GONE);
                }
                if (mContacts != null) {
                    mContacts.clear();
                }
                mContacts.addAll(mFilterDatas);
                mContactAdapter.notifyDataSetChanged();
                reSetDatas();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mMrlContacts.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mCurrentContactsPageIndex = 0;
                loadContact(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mCurrentContactsPageIndex++;
                loadContact(LOAD_TYPE_MORE);
            }
        });
    }

    /**
     * Maps phone number to display name, so a number listed twice keeps the last name read.
     * Returns null, not an empty map, when the device has no phone rows.
     */
    public Map<String, String> getPhoneNumberFromMobile(Context context) {
        Map<String, String> result = null;
        mMap = new HashMap<String, String>();

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        // query() may return null, which would fail here with no check.
        if (cur.getCount() == 0) {
            cur.close();

        } else {
            while (cur.moveToNext()) {

                String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNum = cur.getString(
                        cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                mMap.put(phoneNum, name);
            }
            cur.close();
            result = mMap;
        }

        return result;
    }

    /**
     * 将map转换成字符串
     */
    public static String getContactParams(Map<String, String> keyValue) {
        String beginLetter = "";
        String contactParams = "";

        Set<String> keySet = keyValue.keySet();
        for (String phoneNumber : keySet) {
            // An empty result means no entry has been written yet, so no leading comma is added.
            if (contactParams.equals("")) {
                contactParams += beginLetter + phoneNumber + ":" + keyValue.get(phoneNumber);
            } else {
                contactParams += "," + phoneNumber + ":" + keyValue.get(phoneNumber);
            }
        }

        return contactParams;
    }

    /**
     * The argument is only tested for null; the copy is always taken from mContacts.
     */
    public void setDatas(List<ContactBean> contacts) {
        if (contacts != null) {
            mDupContacts.addAll(mContacts);
        }
    }

    private void reSetDatas() {
        if (mFilterDatas != null) {
            if (mDupFilterDatas != null) {
                mDupFilterDatas.clear();
                mDupFilterDatas.addAll(mFilterDatas);
            }
            mFilterDatas.clear();
        }
    }

    /**
     * Matches by substring on phone, name or appId and appends hits to filterdatas. Any of those
     * fields being null throws.
     */
    public List<ContactBean> filterDatas(List<ContactBean> alldatas, List<ContactBean> filterdatas, String inputstr) {
        for (int i = 0; i < alldatas.size(); i++) {
            if (alldatas.get(i).mobilePhone.contains(inputstr) || alldatas.get(i).name.contains(inputstr) || alldatas.get(i).appId.contains(inputstr)) {
                filterdatas.add(alldatas.get(i));
            }
        }
        return filterdatas;
    }

    private void loadContact(final int loadType) {
        // Stops paging past the last page; on the first load with no contacts the max index is 0,
        // so index 0 is already rejected here.
        if (mCurrentContactsPageIndex > mMaxContactsPageIndex - 1) {
            Logger.e(TAG, "current Msg index is bigger than max");
            mMrlContacts.finishRefreshLoadMore();
            ToastUtil.showShortToast(this, R.string.refresh_no_data);
            return;
        }

        // Reads the whole address book again on every call and returns only the current page.
        Map<String, String> map = getMap();

        if (map == null) {
            ToastUtil.showShortToast(mContext, "未发现有效联系人");
            mMrlContacts.finishRefresh();
            mMrlContacts.finishRefreshLoadMore();
            return;
        } else {
            Logger.e(TAG, getContactParams(map));
        }

        String appId = PreferenceHelper.get("APPID");


        // Sent as it is: the form field is encoded on the way, so a "+86" number keeps its '+'.
        String phoneJson = getContactParams(map);

        Call<ContactResponse> call = mUserProfileService.postContactInfo(appId, phoneJson);
        ToastUtil.showLoadingToast(mContext);
        call.enqueue(new AppCallback<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse contactResponse) {
                mContactAdapter.notifyDataSetChanged();

                // On refresh the list is cleared and refilled with this response only; load-more
                // appends it to what is already shown.
                if (loadType == LOAD_TYPE_REFRESH) {
                    Logger.v(TAG, "in LOAD_TYPE_REFRESH");
                    mContacts.clear();
                    if (contactResponse.contactList != null && contactResponse.contactList.size() != 0) {
                        mContacts.addAll(contactResponse.contactList);
                    }
                    mMrlContacts.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    Logger.w(TAG, "in LOAD_TYPE_MORE");
                    if (contactResponse.contactList != null && contactResponse.contactList.size() != 0) {
                        mContacts.addAll(contactResponse.contactList);
                    }
                    mMrlContacts.finishRefreshLoadMore();
                }
                // The backup list is emptied and then rebuilt from mContacts through setDatas, so
                // the filter source matches the contacts shown.
                mDupContacts.clear();
                setDatas(mContacts);
                mContactAdapter.notifyDataSetChanged();
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable t, String statusCode) {
                checkRepeatLogin(statusCode);
                // The spinner of the request is stopped; a failed load-more steps the page index
                // back, so the next pull asks for the same page again.
                if (loadType == LOAD_TYPE_MORE) {
                    mCurrentContactsPageIndex--;
                    mMrlContacts.finishRefreshLoadMore();
                } else {
                    mMrlContacts.finishRefresh();
                }
                ToastUtil.dismiss();
            }
        });
    }

    @NonNull
    private Map getMap() {
        Map map = getPhoneNumberFromMobile(this);

        Map<String, String> pageMap;
        if (map == null) {
            pageMap = null;
        } else {
            pageMap = new HashMap<String, String>();
            //最大索引即总的要展现的页普向上取整
            mMaxContactsPageIndex = (int) Math.ceil(map.size() / pageSize);

            //将map转换成set，并加到list中
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            List<Map.Entry<String, String>> entryList = new ArrayList<>();
            List<Map.Entry<String, String>> entriesSub = new ArrayList<>();
            // HashMap order stays fixed while the map's contents are unchanged, so page slices
            // line up across calls only if the address book stays the same between them.
            entryList.addAll(entrySet);
            int entryCount = map.size();

            // 每页只获取pageSize条联系人
            if (mCurrentContactsPageIndex < mMaxContactsPageIndex - 1) {
                if (entryCount < pageSize) {
                    entriesSub = entryList.subList(
                            (int) (mCurrentContactsPageIndex * pageSize), entryCount);
                } else {
                    entriesSub = entryList.subList(
                            (int) (mCurrentContactsPageIndex * pageSize),
                            (int) ((mCurrentContactsPageIndex + 1) * pageSize));
                }
            } else {
                // The last page runs to the end of the list; with 250 entries, index 2 takes
                // entries 200 to 249.
                entriesSub = entryList.subList(
                        (int) (mCurrentContactsPageIndex * pageSize), entryCount);
            }

            //将分页截取的值转换成map
            for (int i = 0; i < entriesSub.size(); i++) {
                pageMap.put(entriesSub.get(i).getKey(), entriesSub.get(i).getValue());
            }
        }
        return pageMap;
    }
}
