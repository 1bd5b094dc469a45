/*
 * Shows a paged list of information items from ApiService next to an unread-message marker, and
 * sends the header buttons to search, notices or a camera permission check. onActivityCreated
 * builds the service, attaches the item click handler and issues one zipped request whose two
 * results feed the list and the marker separately. Refresh and load more both repeat that request,
 * with the page read from the base class adapter. The camera path runs through PermissionManager
 * callbacks and, after a permanent denial, the app settings screen, whose return re-runs the
 * check.
 */
package com.sydaria.shna.acts.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltedor.adapter.recycler.RecyclerAdapter;
import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;
import com.raltedor.permissions.AppSettingsDialog;
import com.raltedor.permissions.ApplyPermission;
import com.raltedor.permissions.PermissionManager;
import com.raltedor.retrofit2.zip.ZipRequest2;
import com.raltedor.retrofit2.utils.SignUtils;
import com.raltedor.utils.Constants;
import com.raltedor.utils.jump.JumpUtils;
import com.raltedor.utils.log.LogUtils;
import com.raltedor.utils.log.ToastUtils;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.adapter.InformationAdapter;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.acts.home.search.SearchActivity;
import com.sydaria.shna.acts.personal.notices.NoticesActivity;
import com.sydaria.shna.acts.webview.WebCommonActivity;
import com.sydaria.shna.base.BaseRecyclerFragment;
import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.CreditScoreEntity;
import com.sydaria.shna.models.InformationEntity;
import com.sydaria.shna.models.PageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import static com.sydaria.shna.util.Constants.REQUEST_CODE_APP_SETTINGS;
import static com.sydaria.shna.util.Constants.REQUEST_CODE_PERMISSION;

@ContentView(R.layout.fragment_information)
public class InformationFragment extends BaseRecyclerFragment implements PermissionManager.PermissionCallbacks {
    /**
     * Created in onActivityCreated, so loadInformation only works after that point.
     */
    private ApiService infoService;
    @InjectView(R.id.newMsg)
    private View newMsgView;

    /**
     * Typed reference to the same adapter that createAdapter returns, kept so the click listener
     * can receive InformationEntity items.
     */
    private InformationAdapter informationAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service is created before the first load because loadInformation builds both
        // requests from it.
        infoService = retrofitHelper.create(ApiService.class);
        setupAdapter();
        loadInformation();
    }

    /**
     * Depends on createAdapter having already assigned informationAdapter; if it has not, informationAdapter is still
     * null here.
     */
    private void setupAdapter() {
        informationAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<InformationEntity>() {
            @Override
            public void onItemClick(View view, InformationEntity entity, int position) {
                // Opens the web screen with the item's subject name as title and its numeric id
                // turned into text; the url extra is the same fixed value for every item, so the
                // id is what tells items apart.
                JumpUtils.from(getActivity()).to(WebCommonActivity.class).putExtra("title", entity.getSubjectName())
                        .putExtra("id", String.valueOf(entity.getId())).putExtra("url", "http://school.example/mobile/information/").start();
            }
        });
    }

    private void loadInformation() {
        String token = SharedPrefs.getString(getActivity(), Constants.TOKEN);
        // Both calls send the same stored token; ZipRequest2 hands the list response to setOnFirst
        // and the count response to setOnSecond, and the combined request is passed to
        // addSubscription.
        addSubscription(
                ZipRequest2.Builder.of(infoService.getInformationList(token, buildParams(adapter.getPage())), infoService.getNewMessageCount(token))
                        .setOnFirst(new Action1() {
                            @Override
                            public void call(Object o) {
                                // The raw Object is cast to the list response type, and the inner
                                // list inside the page wrapper is what reaches onDataLoaded.
                                handleInformation((BaseEntity) o);
                            }

                            public void handleInformation(BaseEntity<PageEntity<InformationEntity>> entity) {
                                // A null response leaves the list as it was instead of clearing
                                // it.
                                if (entity != null)
                                    onDataLoaded(entity.getData().getData());
                            }
                        }).setOnSecond(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleNewMsg((CreditScoreEntity) o);
                    }

                    public void handleNewMsg(CreditScoreEntity entity) {
                        if (entity != null) {
                            // Any non-zero count shows the new-message marker and zero hides it; a
                            // null response leaves the marker unchanged.
                            if (entity.getData() != 0)
                                newMsgView.setVisibility(View.VISIBLE);
                            else newMsgView.setVisibility(View.GONE);
                        }
                    }
                }).execute());
    }

    /**
     * Page 2, for example, gives page=2 and rows=10 before SignUtils.sign is applied.
     */
    private Map<String, String> buildParams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(10));
        params.put("type", "ORDINARY");
        return SignUtils.sign(params);
    }

    @OnClick(R.id.scan)
    private void onScanClick(View view) {
        requestCameraPermission();
    }

    @OnClick(R.id.search)
    private void onSearchClick(View view) {
        JumpUtils.from(getActivity()).to(SearchActivity.class).start();
    }

    @OnClick(R.id.notices)
    private void onNoticesClick(View view) {
        JumpUtils.from(getActivity()).to(NoticesActivity.class).start();
    }

    @Override
    public void onRefresh() {
        // Refresh and load more issue the identical request; only the value adapter.getPage()
        // returns at that moment changes which page is asked for.
        loadInformation();
    }

    @Override
    public void onLoadMore() {
        loadInformation();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so no item decoration is supplied for the list.
        return null;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        // Built with null initial data; rows arrive later through onDataLoaded.
        informationAdapter = new InformationAdapter(R.layout.adapter_information_item, null);
        return informationAdapter;
    }

    @ApplyPermission(REQUEST_CODE_PERMISSION)
    private void requestCameraPermission() {
        // Only the camera permission is checked; when it is already granted the scan button just
        // shows a toast, otherwise the request carries REQUEST_CODE_PERMISSION and the camera
        // rationale text.
        if (PermissionManager.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA}))
            ToastUtils.showText(getActivity(), "暂未开放");
        else
            PermissionManager.requestPermissions(this, getString(R.string.rationale_camera), REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to PermissionManager, which reports back through
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.errorTagged("onPermissionsGranted", requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.errorTagged("没有请求的权限，打开设置修改权限", requestCode + ":" + perms.size());
        // Only a permanent denial opens the settings dialog; a plain denial is just logged. The
        // dialog uses REQUEST_CODE_APP_SETTINGS so onActivityResult can recognise the return.
        if (PermissionManager.isPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(REQUEST_CODE_APP_SETTINGS).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the settings screen re-runs the permission check, so access granted
        // there takes effect without another tap; other request codes are ignored.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            requestCameraPermission();
        }

    }
}
