/*
 * Binds contact entries to rows of a recycler list, each showing the contact's name and phone
 * number with an invite icon. Tapping the icon opens an SMS composer addressed to that contact's
 * number, prefilled with the invitation text from resources. The listener interface and its setter
 * only hold a callback that receives a phone number.
 */
package com.pingan.aijia.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pingan.aijia.R;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.ContactResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class ContactAdapter extends CommonAdapter<ContactResponse.ContactBean> {
    private static final int NO_AJS_USER = 0;
    private static final int AJS_USER = 1;

    private OnRemoveSuccessAttentionLinstener mOnRemoveSuccessAttentionLinstener;

    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    public ContactAdapter(Context context, List<ContactResponse.ContactBean> datas) {
        super(context, R.layout.item_userprofile_attention_contacts, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ContactResponse.ContactBean contactBean) {
        // The icon is set again on every bind, so a recycled row always shows the invite image
        // whatever it held before.
        holder.setImageResource(R.id.iv_attention_contacts_type, R.mipmap.ic_userprofile_invitate_contacts);
        // The click handler captures the bean bound now, so after recycling the new bind replaces
        // it and taps reach the right contact.
        holder.setOnClickListener(R.id.iv_attention_contacts_type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An smsto URI with ACTION_SENDTO asks a messaging app to compose to this number,
                // and the sms_body extra supplies the message text.
                Uri uri = Uri.parse("smsto:" + contactBean.mobilePhone);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", mContext.getResources().getString(R.string.invate_msg_content));
                mContext.startActivity(it);
            }
        });
        holder.setText(R.id.tv_nickname, contactBean.name);
        holder.setText(R.id.tv_phone_number, contactBean.mobilePhone);
    }

    public void setmOnRemoveSuccessAttentionLinstener(OnRemoveSuccessAttentionLinstener
            mOnRemoveSuccessAttentionLinstener) {
        this.mOnRemoveSuccessAttentionLinstener = mOnRemoveSuccessAttentionLinstener;
    }

    /**
     * Callback that carries the mobile phone number of the entry it concerns; the adapter stores
     * it through the setter above.
     */
    public interface OnRemoveSuccessAttentionLinstener {
        void onRemoveSuccessAttentionLinstener(String mobilePhone);
    }
}
