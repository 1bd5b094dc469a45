/*
 * Shows the signed-in member's profile on a read-only screen. onCreate builds the API service and
 * starts one member-info request using the token stored in SharedPrefs. When the response arrives,
 * showPersonalInfo copies ten fields of the returned PersonalInfo into ten injected TextViews.
 * Nothing is edited or saved here, and the request is registered through addSubscription from the
 * base activity.
 */
package com.sydaria.shna.acts.personal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.PersonalInfo;

@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends BaseActivity {

    /**
     * Bound to R.id.hsptMark. Several fields here have names that differ from their view ids, so
     * go by the id in the annotation rather than the field name.
     */
    @InjectView(R.id.hsptMark)
    private TextView memberUnitTv;
    @InjectView(R.id.phoneTv)
    private TextView phoneTv;
    @InjectView(R.id.accountTv)
    private TextView accountTv;
    @InjectView(R.id.trueNameTv)
    private TextView trueNameTv;
    @InjectView(R.id.educationTv)
    private TextView educationTv;
    @InjectView(R.id.jobTv)
    private TextView jobTv;
    @InjectView(R.id.fTitleTv)
    private TextView titleTv;
    @InjectView(R.id.nsJobTv)
    private TextView nsJobTv;
    @InjectView(R.id.politicalStatusTv)
    private TextView politicalStatusTv;
    @InjectView(R.id.categoryTv)
    private TextView specialtyDepartmentTv;

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleContent(R.string.userinfo_title);
        // This has to run before loadPersonalInfo, which calls apiService straight away.
        apiService = retrofitHelper.create(ApiService.class);
        loadPersonalInfo();
    }

    private void loadPersonalInfo() {
        // The token is read again on every load, so a later call picks up a token stored since the
        // last one.
        String token = SharedPrefs.getString(this, Constants.TOKEN);
        addSubscription(HttpRequest.Builder.of(apiService.getMemberInfo(token))
                .setCallback(new ApiErrorHandler<BaseEntity<PersonalInfo>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<PersonalInfo> personalEntity) {
                        // Only the success path is handled here. A null envelope is ignored and
                        // the views keep whatever text the layout gave them.
                        if (personalEntity != null) {
                            showPersonalInfo(personalEntity.getData());
                        }
                    }
                }).execute());
    }

    private void showPersonalInfo(PersonalInfo personalInfo) {
        // Null data leaves every view untouched. Otherwise all ten fields are written even when a
        // single value is null, and ViewUtils.setText decides how a null value is shown.
        if (personalInfo != null) {
            ViewUtils.setText(memberUnitTv, personalInfo.getMemberUnitName());
            ViewUtils.setText(phoneTv, personalInfo.getMobileNumber());
            ViewUtils.setText(accountTv, personalInfo.getAccount());
            ViewUtils.setText(trueNameTv, personalInfo.getRealName());
            ViewUtils.setText(educationTv, personalInfo.getEducationName());
            ViewUtils.setText(jobTv, personalInfo.getJob());
            ViewUtils.setText(titleTv, personalInfo.getTitle());
            ViewUtils.setText(nsJobTv, personalInfo.getNsJob());
            ViewUtils.setText(politicalStatusTv, personalInfo.getPoliticalStatusName());
            ViewUtils.setText(specialtyDepartmentTv, personalInfo.getSpecialtyDepartment());
        }
    }
}
