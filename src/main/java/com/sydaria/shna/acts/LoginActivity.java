/*
 * Login screen that also runs first-time setup and app updates. On creation it refills saved
 * credentials when "saveLogin" is set, then checks storage permission. When permission is granted
 * it sets up the image loader and database once, tracked by "isInitFramework", and queries the
 * server version; otherwise it asks for permission and tries again after the settings screen
 * returns. A newer version opens a dialog that either downloads and installs the APK or closes
 * this screen, and the hasNewVersion and downloaded flags block login until a download completes.
 * Login sends signed credentials, stores the account, and opens MainActivity, finishing this
 * screen.
 */
package com.sydaria.shna.acts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raltedor.dialogs.DialogAction;
import com.raltedor.dialogs.GravityEnum;
import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.image.ImageLoader;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.orm.OrmDatabase;
import com.raltedor.orm.core.table.TableInfo;
import com.raltedor.permissions.ApplyPermission;
import com.raltedor.permissions.PermissionManager;
import com.raltedor.permissions.AppSettingsDialog;
import retrofit2.Response;
import com.raltedor.retrofit2.download.DownloadService;
import com.raltedor.retrofit2.download.DownloadTask;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.retrofit2.http.HttpRequest;
import com.raltedor.utils.Constants;
import com.raltedor.utils.file.FileUtils;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.ViewUtils;
import com.raltedor.utils.log.LogUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.base.BaseActivity;
import com.sydaria.shna.biz.ApiErrorHandler;
import com.sydaria.shna.biz.FormValidator;
import com.sydaria.shna.biz.LoginHelper;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.UserEntity;
import com.sydaria.shna.models.VersionEntity;
import com.sydaria.shna.util.VersionChecker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

import static com.sydaria.shna.util.Constants.REQUEST_CODE_APP_SETTINGS;
import static com.sydaria.shna.util.Constants.REQUEST_CODE_PERMISSION;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PermissionManager.PermissionCallbacks {
    @InjectView(R.id.login_phone)
    private EditText phoneInput;
    @InjectView(R.id.login_password)
    private EditText passwordInput;
    @InjectView(R.id.login_agree)
    private CheckBox agreeCheckBox;

    private String phone;
    private String password;
    /**
     * Part of the server path after the last "/"; stays null when the path has no "/", and then a
     * fixed default file name is used.
     */
    private String apkFileName;

    private ApiService apiService;

    /**
     * Set only by checkVersion when a newer version exists; with downloaded it gates attemptLogin.
     */
    private boolean hasNewVersion;
    /**
     * Set only after a downloaded APK is renamed into place.
     */
    private boolean downloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setLeftImageButtonVisible(false);
        toolbar.setTitleContent(R.string.login_title);
        apiService = retrofitHelper.create(ApiService.class);
        restoreLoginState();

        // Runs the permission check, one-time setup and version query in one call; it runs again
        // from onActivityResult after the settings screen.
        initAfterPermission();
    }

    private void restoreLoginState() {
        if (SharedPrefs.isSaved(this, "saveLogin")) {
            // The box is checked before the listener is attached at the end of this method, so
            // restoring it does not write the preference again.
            agreeCheckBox.setChecked(true);
            String loginPhone = SharedPrefs.getString(this, "client_account");
            String loginPwd = SharedPrefs.getString(this, "client_pwd");

            if (!TextUtils.isEmpty(loginPhone)) {
                ViewUtils.setText(phoneInput, loginPhone);
            }
            if (!TextUtils.isEmpty(loginPwd)) {
                ViewUtils.setText(passwordInput, loginPwd);
            }
        }

        // Each toggle stores the flag at once; the saved password itself only changes on the next
        // successful login.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.putBoolean(activity, "saveLogin", isChecked);
            }
        });
    }

    @OnClick(R.id.forgetPassword)
    private void onForgotPasswordClicked(View view) {
        JumpUtils.from(this).to(ForgotPasswordActivity.class).start();
    }

    @OnClick(R.id.btn_login)
    private void onLoginClicked(View view) {
        phone = ViewUtils.getText(phoneInput);
        password = ViewUtils.getText(passwordInput);
        boolean isValidate = FormValidator.validateCredentials(this, phone, password);
        if (isValidate)
            attemptLogin();
    }

    private void attemptLogin() {
        // Login is refused while a newer version has been reported and no download has completed.
        if (hasNewVersion && !downloaded) {
            ToastUtils.showText(this, "请更新完最新版本再进入，谢谢！");
            return;
        }
        this.addSubscription(HttpRequest.Builder.of(apiService.login(buildLoginParams()))
                .setLoadingView(this)
                .setCallback(new ApiErrorHandler<BaseEntity<UserEntity>>() {
                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(BaseEntity<UserEntity> baseEntity) {
                        if (baseEntity != null) {
                            saveUserInfo(baseEntity.getData());
                        }
                        // Navigation happens even when the body is null, in which case no user
                        // info is saved; setFinish(true) closes the login screen.
                        JumpUtils.from(activity).to(MainActivity.class).setFinish(true).start();
                    }
                }).execute());
    }

    private Map<String, String> buildLoginParams() {
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("password", password);
        // The server receives the map returned by SignUtils.sign, not the raw account and
        // password.
        return SignUtils.sign(params);
    }

    private void saveUserInfo(UserEntity account) {
        // Compares the typed phone with the stored account. For the same account only the password
        // entry is refreshed and LoginHelper gets false; for a different one the account is
        // overwritten and LoginHelper gets true. In both cases the password is stored only when
        // "saveLogin" is set, otherwise an empty string replaces it.
        if (phone.equals(SharedPrefs.getString(LoginActivity.this, "client_account"))) {
            //登录账号和本地保存账号相同
            SharedPrefs.putString(this, "client_pwd", SharedPrefs.isSaved(this, "saveLogin") ? password : "");
            LoginHelper.saveUserInfo(this, account, false);
        } else {
            //登录账号和本地保存账号不同
            SharedPrefs.putString(this, "client_account", phone);
            SharedPrefs.putString(this, "client_pwd", SharedPrefs.isSaved(this, "saveLogin") ? password : "");
            LoginHelper.saveUserInfo(this, account, true);
        }
    }

    private void checkVersion() {
        this.addSubscription(HttpRequest.Builder.of(apiService.getVersion()).setCallback(new ApiErrorHandler<BaseEntity<VersionEntity>>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onSuccess(BaseEntity<VersionEntity> baseEntity) {
                // The installed version is compared with the minimum and with the latest version.
                // The minimum result only picks the dialog message; the dialog opens only when the
                // latest version is newer.
                boolean forceUpdate = VersionChecker.isNewerVersionAvailable(activity, baseEntity.getData().getMin());
                boolean hasNewVersion = VersionChecker.isNewerVersionAvailable(activity, baseEntity.getData().getLastest());

                if (hasNewVersion) {
                    String message = (forceUpdate ? "当前应用版本小于最低要求版本，请立即更新。" : "发现新版本，是否更新？");
                    // The local variable shadows the field, so the field is set through
                    // LoginActivity.this.
                    LoginActivity.this.hasNewVersion = true;
                    showUpdateDialog(message, baseEntity.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showText(activity, "连接服务器失败，请稍候尝试");
            }
        }).execute());
    }

    private void showUpdateDialog(String message, VersionEntity versionEntity) {
        new MaterialDialog.Builder(activity).title("版本更新提示").content(message).positiveText("立即更新").negativeText("稍后再说").titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.START).positiveColorRes(R.color.red).negativeColorRes(R.color.black).cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // The dialog cannot be cancelled, so the user must either update or leave;
                        // declining finishes this screen.
                        if (action == DialogAction.POSITIVE) {
                            downloadUpdate(versionEntity);
                        } else {
                            LoginActivity.this.finish();
                        }
                    }
                }).show();
    }

    private void downloadUpdate(VersionEntity versionEntity) {
        // Empty names and names without ".apk" are rejected before any download.
        if (TextUtils.isEmpty(versionEntity.getAppFileName())) {
            ToastUtils.showText(LoginActivity.this, "更新文件不存在，请联系管理员");
            return;
        }

        if (versionEntity.getAppFileName().lastIndexOf(".apk") == -1) {
            ToastUtils.showText(LoginActivity.this, "更新文件不存在，请联系管理员");
            return;
        }
        // For "files/app/shna.apk" the last "/" is at index 9, so apkFileName becomes "shna.apk".
        int fileNameIndex = versionEntity.getAppFileName().lastIndexOf("/");
        if (fileNameIndex != -1) {
            apkFileName = versionEntity.getAppFileName().substring(fileNameIndex + 1);
        }

        final File file = new File(Constants.APK_DIR, TextUtils.isEmpty(apkFileName) ? "shna-release-1.2.2.apk" : apkFileName);

        // An APK already saved under the target name is installed directly, with no download.
        if (file.exists()) {
            installApk(file.getAbsolutePath());
            return;
        }

        this.addSubscription(DownloadTask.DownloadTaskBuilder.of(ApiService.class)
                .setListener(this)
                .setTitle("版本更新")
                .setMessage(getString(R.string.app_name) + "下载中，请稍候……")
                .setRequestService(new DownloadService<ApiService>() {
                    @Override
                    public Observable<Response<ResponseBody>> request(ApiService apiService) {
                        return apiService.downloadApk(versionEntity.getAppFileName());
                    }
                })
                .setCallback(new ApiErrorHandler<Response<ResponseBody>>() {

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        // The stream goes to temp.apk first and is renamed to the target name only
                        // afterwards, so the existence check above only finds files that were
                        // moved into place.
                        boolean writeResult = FileUtils.writeStream(Constants.APK_DIR + "temp.apk", response.body().byteStream());
                        if (!writeResult) {
                            ToastUtils.showText(activity, "文件存储失败，请联系管理员");
                        }

                        final File tempApk = new File(Constants.APK_DIR, "temp.apk");
                        if (tempApk.exists()) {
                            boolean renameResult = tempApk.renameTo(new File(Constants.APK_DIR, TextUtils.isEmpty(apkFileName) ? "shna-release-1.2.2.apk" : apkFileName));

                            if (renameResult) {
                                downloaded = true;
                                // The file here points to the same path the temp file was renamed
                                // to.
                                installApk(file.getAbsolutePath());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure any file under the target name is removed, so the next
                        // attempt downloads again.
                        if (file.exists()) file.delete();
                        ToastUtils.showText(activity, "版本更新失败，请联系管理员");
                    }
                }).build());
    }

    private void installApk(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is set because the installer screen is started from this intent. The
            // read-grant flag lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.sydaria.shna.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    @ApplyPermission(REQUEST_CODE_PERMISSION)
    public void initAfterPermission() {
        // Setup and the version check need write access to external storage, because the image
        // cache, database and APKs are kept in directories from Constants.
        if (PermissionManager.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // The flag is kept in preferences, so the image loader and database setup run only
            // until it has been set once.
            if (!SharedPrefs.getBoolean(this, "isInitFramework", false)) {
                ImageLoader.init(this, Constants.IMAGE_DIR, R.drawable.nopic, R.drawable.nopic);
                initDatabase();
                SharedPrefs.putBoolean(this, "isInitFramework", true);
            }
            checkVersion();
        } else {
            // The result comes back through onRequestPermissionsResult, which passes it to
            // PermissionManager with this activity as the callback.
            PermissionManager.requestPermissions(this, getString(R.string.rationale_sdcard), REQUEST_CODE_PERMISSION, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    private void initDatabase() {
        // The database is built with version 1 and table creation enabled; each created table is
        // logged, and the upgrade listener does nothing.
        application.database = new OrmDatabase.Builder()
                .setName("shna.db")
                .setPath(new File(Constants.DB_DIR))
                .setTableListener(new OrmDatabase.TableListener() {
                    @Override
                    public void onTableCreated(OrmDatabase helper, TableInfo tableInfo) {
                        LogUtils.error("onTableCreated：" + tableInfo.getTableName());
                    }
                })
                .setCreateTables(true)
                .setVersion(1)
                .setOpenListener(new OrmDatabase.OpenListener() {
                    @Override
                    public void onOpen(OrmDatabase helper) {
                        // Write-ahead logging is turned on each time the database is opened.
                        helper.getWritableDatabase().enableWriteAheadLogging();
                    }
                }).setUpgradeListener(new OrmDatabase.UpgradeListener() {
                    @Override
                    public void onUpgrade(OrmDatabase helper, int oldVersion, int newVersion) {
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogUtils.errorTagged("onPermissionsGranted", requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogUtils.errorTagged("没有请求的权限，打开设置修改权限", requestCode + ":" + list.size());
        // The settings dialog appears only when the permission is permanently denied; it uses
        // REQUEST_CODE_APP_SETTINGS, so returning from settings reaches onActivityResult.
        if (PermissionManager.isPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(REQUEST_CODE_APP_SETTINGS)
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionManager sorts the results and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from app settings the permission is checked again, and setup and the version
        // check continue if it is now granted.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            initAfterPermission();
        }
    }
}
