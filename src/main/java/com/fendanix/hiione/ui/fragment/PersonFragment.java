/*
 * Shows the personal-centre menu as a RecyclerView list and keeps it in step with login state and
 * badge counts. After the base class calls loadData, setupRecycler builds the adapter over the
 * shared centerItems list and refreshMenuItems fills it. The RxBus handlers, registered in
 * onCreate and unregistered in onDestroy, then change that same list and notify the adapter. Item
 * clicks pass a login check and a one-second throttle, then are routed by list position to the
 * message, cash or feedback screens or to the logout dialog. Confirming logout sends LogOutEvent,
 * which this fragment also receives and uses to rebuild the menu.
 */
package com.fendanix.hiione.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.MyCashInActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.activity.SuggestionActivity;
import com.fendanix.hiione.ui.adapter.PersonRecylAdapter;
import com.fendanix.hiione.ui.base.BaseMyFragment;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.LogOutEvent;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.listener.CheckLogInOnItemClickListener;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.PersonCenterModel;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.utils.umeng.UmengUtils;
import com.fendanix.hiione.widgets.MyConfirmDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PersonFragment extends BaseMyFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so a handler can fire early;
        // refreshMenuItems does nothing while personAdapter is still null.
        RxBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that bus events stop reaching this fragment
        // once it is destroyed.
        RxBus.getInstance().unRegister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageName = PersonFragment.class.getSimpleName();
        View root = inflater.inflate(R.layout.fragment_person_layout, null);
        // Fills recyleView through PersonFragment_ViewBinding, which must happen before
        // setupRecycler touches the field.
        ButterKnife.bind(this, root);
        return root;
    }


    /**
     * Package-private because the generated binding class assigns this field directly.
     */
    @BindView(R.id.swipe_target)
    RecyclerView recyleView;

    private PersonRecylAdapter personAdapter;
    /**
     * Passed to the adapter in setupRecycler, so refreshMenuItems clears and refills this list in
     * place and then notifies, rather than assigning a new list.
     */
    private List<PersonCenterModel> centerItems = new ArrayList<>();

    public PersonFragment() {
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Order matters: refreshMenuItems is a no-op until setupRecycler has created
        // personAdapter.
        setupRecycler();
        refreshMenuItems();
    }

    private void setupRecycler() {
        personAdapter = new PersonRecylAdapter(R.layout.item_recyle_personal, centerItems);
        personAdapter.openLoadAnimation();
        personAdapter.setNotDoAnimationCount(1);
        personAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyleView.setAdapter(personAdapter);
        // Uses the one-argument constructor, so the login check is on: a logged-out user is sent
        // to LoginActivity and no branch below runs.
        personAdapter.setOnItemClickListener(new CheckLogInOnItemClickListener(getActivity()) {
            @Override
            public void onClickItem(BaseQuickAdapter adapter, View view, int position) {
                // Cases follow insertion order in refreshMenuItems, not the ids 1, 2, 4, 5 set on
                // the items; position 3 exists only when the exit row was added for a logged-in
                // user.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), MymsgActivity.class));
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), MyCashInActivity.class);
                        // Hands the cash row's current badge count to the next screen under this
                        // extra key.
                        intent.putExtra("extra_new_msgnum_key", centerItems.get(1).getMsg());
                        ((MainActivity) getActivity()).startActivityWithTransition(intent);
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), SuggestionActivity.class));
                        break;
                    case 3:
                        showLogoutDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the whole menu from the current login user. Logged in, it yields four rows:
     * messages with the unread system-message count from the database narrowed from long to int,
     * cash with the cached count, feedback, and exit. Logged out, it yields three rows with no
     * badge set and no exit row.
     */
    private void refreshMenuItems() {
        if (personAdapter != null) {
            LoginUserModel userModel = MyApplication.getInstance().getLoginUser();
            centerItems.clear();
            PersonCenterModel msgItem = new PersonCenterModel();
            msgItem.setId(1);
            msgItem.setName(getString(R.string.my_msg));
            if (userModel != null) {
                msgItem.setMsg((int) DBUtils.countUnreadSystemMessages());
            }
            centerItems.add(msgItem);
            PersonCenterModel cashItem = new PersonCenterModel();
            cashItem.setId(2);
            cashItem.setName(getString(R.string.my_cash));
            if (userModel != null) {
                // The key ends with the user's openId, so each account keeps its own count; 0 is
                // used when nothing is stored.
                cashItem.setMsg(SpCache.getInt("SP_HIIONE_CASHMSGNUM_KEY" + userModel.getOpenId(), 0));
            }
            centerItems.add(cashItem);
            PersonCenterModel feedbackItem = new PersonCenterModel();
            feedbackItem.setId(4);
            feedbackItem.setName(getString(R.string.feedback));
            centerItems.add(feedbackItem);

            if (userModel != null) {
                PersonCenterModel exitItem = new PersonCenterModel();
                exitItem.setId(5);
                exitItem.setName(getString(R.string.exit));
                centerItems.add(exitItem);

            }
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only an OK listener is set. OK records an analytics event, logs out through LoginManager,
     * and then broadcasts LogOutEvent so that subscribers, including this fragment, refresh.
     */
    private void showLogoutDialog() {
        MyConfirmDialog myConfirmDialog = new MyConfirmDialog(getActivity(), R.style.framedialog);
        myConfirmDialog.setOkListener(new MyConfirmDialog.DialogOkListener() {
            @Override
            public void onOkClick(View v) {
                UmengUtils.onEvent(getActivity(), UmengUtils.confirmQuitAccount);
                LoginManager.getInstance().logout();
                RxBus.getInstance().send(new LogOutEvent());
            }
        });
        myConfirmDialog.show();
        myConfirmDialog.setMessage("确认要退出登录吗？");
    }

    /*rxbus*/
    @RegisterBus
    public void onLogOutEvent(LogOutEvent event) {
        // Rebuilds the menu from whatever login user the application holds after logout.
        refreshMenuItems();
    }

    @RegisterBus
    public void OnLogInEvent(LogInEvent event) {
        // Refreshes only when a login user is actually present.
        if (MyApplication.getInstance().getLoginUser() != null) {
            refreshMenuItems();
        }
    }

    @RegisterBus
    public void onMsgNewEvent(MsgNewEvent event) {
        // The size check guarantees that indexes 0 and 1 exist before the get calls below; events
        // are ignored while logged out.
        if (event == null || centerItems.size() < 2 || MyApplication.getInstance().getLoginUser() == null) {
            return;
        }
        // System messages update the badge on row 0 and cash messages the badge on row 1; other
        // types change nothing.
        if (event.msgType == MsgType.systemMsg.getValue()) {
            // The event's msgNum is narrowed to int and shown as the badge count.
            centerItems.get(0).setMsg((int) event.msgNum);
            personAdapter.notifyDataSetChanged();
        } else if (event.msgType == MsgType.cashMsg.getValue()) {
            centerItems.get(1).setMsg((int) event.msgNum);
            personAdapter.notifyDataSetChanged();
        }
    }
}
