/*
 * Drives the personal profile screen: it shows the cached user name and avatar, fetches an
 * unread-message count for a marker, sends the menu rows to their activities, and lets the user
 * replace the avatar. Replacing the avatar is a chain: camera permission check, image picker, the
 * picked file returned in onActivityResult, a multipart upload, then a second request that records
 * the new image path on the member profile. The "client_header" preference is shared by
 * showUserInfo and the upload success handler, so the avatar shown on the next start is the last
 * one uploaded. Permission denials go through PermissionManager callbacks and may open app
 * settings, whose return restarts the pick.
 */
package com.sydaria.shna.acts.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.permissions.AppSettingsDialog;
import com.raltedor.permissions.ApplyPermission;
import com.raltedor.permissions.PermissionManager;
import com.raltedor.retrofit2.upload2.UploadFileService;
import com.raltedor.retrofit2.upload2.UploadFileTask;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.retrofit2.upload.UploadRequest;
import com.raltedor.retrofit2.upload.UploadService;
import com.raltedor.utils.Constants;
import com.raltedor.utils.file.FileUtils;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.LogUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.PersonalInfoActivity;
import com.sydaria.shna.acts.personal.collections.MyCollectionsActivity;
import com.sydaria.shna.acts.personal.coupon.MyCouponActivity;
import com.sydaria.shna.acts.personal.courses.MyCoursesActivity;
import com.sydaria.shna.acts.personal.credits.CreditsRecordActivity;
import com.sydaria.shna.acts.personal.exams.MyExamsActivity;
import com.sydaria.shna.acts.personal.experts.MyExpertsActivity;
import com.sydaria.shna.acts.personal.notices.NoticesActivity;
import com.sydaria.shna.acts.personal.orders.MyOrdersActivity;
import com.sydaria.shna.acts.personal.settings.FeedbackListActivity;
import com.sydaria.shna.acts.personal.settings.SetingActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseSwipeFragment;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.ImagePicker;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CreditScoreEntity;
import com.sydaria.shna.models.UserHeader;
import com.sydaria.shna.views.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

import static com.sydaria.shna.util.Constants.REQUEST_CODE_APP_SETTINGS;
import static com.sydaria.shna.util.Constants.REQUEST_CODE_PERMISSION;

@ContentView(R.layout.fragment_personal)
public class PersonalFragment extends BaseSwipeFragment implements PermissionManager.PermissionCallbacks {
    @InjectView(R.id.userImage)
    private CircleImageView userImageView;
    @InjectView(R.id.userNameTv)
    private TextView userNameView;
    @InjectView(R.id.newMsg)
    private View newMsgView;

    /**
     * Both this and imagePicker are created in onActivityCreated; the click handlers and
     * onActivityResult use them, so they expect that step to have run.
     */
    private ApiService userService;
    private ImagePicker imagePicker;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userService = retrofitHelper.create(ApiService.class);
        imagePicker = new ImagePicker();
        // Cached values are shown before the network call, so name and avatar appear without
        // waiting for the count.
        showUserInfo();
        loadNewMessageCount();
    }

    private void showUserInfo() {
        // The stored value is a relative path appended to the server base; the default avatar
        // drawable is used both while loading and when loading fails.
        String header = SharedPrefs.getString(getActivity(), "client_header");
        ImageLoader.getInstance().load("http://school.example/mobile/" + header).into(userImageView)
                .placeholder(R.drawable.header_default)
                .error(R.drawable.header_default).show();
        ViewUtils.setText(userNameView, SharedPrefs.getString(getActivity(), "client_name"));
    }

    private void loadNewMessageCount() {
        String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        addSubscription(
                HttpRequest.Builder.of(userService.getUserNewsCount(token))
                        .setCallback(new ApiErrorHandler<CreditScoreEntity>() {
                            @Override
                            public void onSuccess(CreditScoreEntity entity) {
                                if (entity != null) {
                                    // A non-zero count shows the marker and zero hides it; a null
                                    // response leaves it unchanged.
                                    if (entity.getData() != 0)
                                        newMsgView.setVisibility(View.VISIBLE);
                                    else newMsgView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public Activity getActivity() {
                                return PersonalFragment.this.getActivity();
                            }
                        }).execute());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only re-fetches the message count; name and avatar are read from
        // preferences only in onActivityCreated.
        loadNewMessageCount();
    }

    @OnClick(R.id.setting)
    private void onSettingClick(View view) {
        JumpUtils.from(getActivity()).to(SetingActivity.class).start();
    }

    @OnClick(R.id.notices)
    private void onNoticesClick(View view) {
        JumpUtils.from(getActivity()).to(NoticesActivity.class).start();
    }

    @OnClick(R.id.header)
    private void onHeaderClick(View view) {
        // A header tap starts the avatar chain, beginning with the permission check.
        requestPickImage();
    }

    @OnClick(R.id.personal)
    private void onPersonalInfoClick(View view) {
        JumpUtils.from(getActivity()).to(PersonalInfoActivity.class).start();
    }

    @OnClick(R.id.credits)
    private void onCreditsClick(View view) {
        JumpUtils.from(getActivity()).to(CreditsRecordActivity.class).start();
    }

    @OnClick(R.id.course)
    private void onCoursesClick(View view) {
        JumpUtils.from(getActivity()).to(MyCoursesActivity.class).start();
    }

    @OnClick(R.id.exam)
    private void onExamsClick(View view) {
        JumpUtils.from(getActivity()).to(MyExamsActivity.class).start();
    }

    @OnClick(R.id.feedback)
    private void onFeedbackClick(View view) {
        JumpUtils.from(getActivity()).to(FeedbackListActivity.class).start();
    }

    @OnClick(R.id.collection)
    private void onCollectionsClick(View view) {
        JumpUtils.from(getActivity()).to(MyCollectionsActivity.class).start();
    }

    @OnClick(R.id.experts)
    private void onExpertsClick(View view) {
        JumpUtils.from(getActivity()).to(MyExpertsActivity.class).start();
    }

    @OnClick(R.id.coupon)
    private void onCouponClick(View view) {
        JumpUtils.from(getActivity()).to(MyCouponActivity.class).start();
    }

    @OnClick(R.id.orders)
    private void onOrdersClick(View view) {
        JumpUtils.from(getActivity()).to(MyOrdersActivity.class).start();
    }

    private void uploadHeader(String path) {

        // The file at path is sent as a multipart part named "file" with media type image/jpeg;
        // the UploadFileService below receives that part and issues uploadImage with it, and this
        // fragment, the title and the message are handed to the task.
        addSubscription(
                UploadFileTask.UploadFileTaskBuilder.of(ApiService.class, userService.uploadImage(null))
                        .setListener(this).setTitle("头像上传").setMessage("正在上传……")
                        .setMediaType("image/jpeg").setPartName("file")
                        .setFilePath(path).setRequestService(new UploadFileService<BaseString, ApiService>() {
                    @Override
                    public Observable<BaseString> request(ApiService service, MultipartBody.Part part) {
                        return service.uploadImage(part);
                    }
                })
                        .setCallback(new ApiErrorHandler<BaseString>() {
                            @Override
                            public Activity getActivity() {
                                return PersonalFragment.this.getActivity();
                            }

                            @Override
                            public void onSuccess(BaseString entity) {
                                // The server returns the stored image path as data; it is saved
                                // under the key showUserInfo reads, shown at once, and then passed
                                // to saveHeader so the member profile points at the new file.
                                if (entity != null) {
                                    SharedPrefs.putString(getActivity(), "client_header", entity.getData());
                                    ImageLoader.getInstance().load("http://school.example/mobile/" + entity.getData()).into(userImageView)
                                            .placeholder(R.drawable.header_default)
                                            .error(R.drawable.header_default).show();
                                    saveHeader(entity.getData());
                                }
                            }
                        }).build());
    }

    private void saveHeader(final String headImage) {
        // Only headImage is set, so the JSON body carries just the avatar field for the profile
        // update.
        UserHeader header = new UserHeader();
        header.setHeadImage(headImage);
        // The token is read once and kept final for the anonymous UploadService, which sends it
        // with the RequestBody built from the JSON.
        final String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        addSubscription(UploadRequest.Builder.of(userService.updateMemberInfo(null, null))
                .setJsonParams(JSON.toJSONString(header))
                .setRequestService(new UploadService<BaseString>() {
                    @Override
                    public Observable<BaseString> upload(RequestBody body) {
                        return userService.updateMemberInfo(token, body);
                    }
                })
                .setHttpCallback(new ApiErrorHandler<BaseString>() {
                    @Override
                    public Activity getActivity() {
                        return PersonalFragment.this.getActivity();
                    }

                    @Override
                    public void onSuccess(BaseString entity) {
                        if (entity != null) {
                            // The server's data string is shown to the user unchanged.
                            ToastUtils.showText(getActivity(), entity.getData());
                        }
                    }
                }).build());
    }

    @ApplyPermission(REQUEST_CODE_PERMISSION)
    private void requestPickImage() {
        // Only CAMERA is checked before opening the picker; when it is missing, the request uses
        // REQUEST_CODE_PERMISSION and the camera rationale.
        if (PermissionManager.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA}))
            imagePicker.initPicker(getActivity(), this);
        else
            PermissionManager.requestPermissions(this, getString(R.string.rationale_camera), REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.errorTagged("onPermissionsGranted", requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.errorTagged("没有请求的权限，打开设置修改权限", requestCode + ":" + perms.size());
        // Only a permanent denial opens the settings dialog; its request code
        // REQUEST_CODE_APP_SETTINGS is what onActivityResult matches.
        if (PermissionManager.isPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(REQUEST_CODE_APP_SETTINGS).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The fragment's own handling runs first, then PermissionManager dispatches to
        // onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings re-runs the permission check, which opens the picker if
        // camera access was granted there.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            requestPickImage();
        }

        // Every result, the settings return included, is still passed to the picker, which calls
        // back only when it has an image path.
        imagePicker.onActivityResult(requestCode, resultCode, data, new ImagePicker.ImageCallback() {
            @Override
            public void onImageResult(String filePath) {
                // The copy into the temp camera folder is separate from the upload: a failed copy
                // is only printed, and the upload below still runs with the original filePath, not
                // the copy.
                try {
                    //复制文件到指定路径
                    FileUtils.copyFile(filePath, new File(Constants.TEMP_DIR + "/camera"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //开始上传
                uploadHeader(filePath);
            }
        });
    }
}
