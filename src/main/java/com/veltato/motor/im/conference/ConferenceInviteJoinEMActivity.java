/*
 * Lets a user pick team members to invite into the current conference, or, when opened with the
 * banned flag, toggle members' microphone bans. onCreate marks everyone already in the conference
 * as checked and locked, then getTeamMember loads the team roster into alluserList and a filtered
 * copy, searchList, which backs the list adapter. Search text rebuilds searchList in place, so the
 * adapter and click handlers always index into the same list. In invite mode the confirm button
 * returns new selections to the caller. In banned mode each tap sends a mic-toggle request and, on
 * success, broadcasts the new state to the group.
 */
package com.veltato.motor.im.conference;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.RunningServiceManager;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.BaseEMActivity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.service.ConferenceService;
import com.veltato.motor.utils.BannedStateManager;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceInviteJoinEMActivity extends BaseEMActivity {
    private ListView listView;

    /**
     * Created only after the roster request succeeds, so it stays null until then and is null for
     * good when no team was found.
     */
    private SelectContactAdapter contactAdapter;

    /**
     * human checked contacts
     */
    private Map<String, Boolean> checkedUser;
    /**
     * old group member
     */
    private List<String> existMembers;

    /**
     * Looked up from the local database by the IM group id; holds the teamId for requests and the
     * imGroupId that command messages go to.
     */
    private TeamEntity teamEntity;
    /**
     * Full roster from the server, without the current user; filtering never changes it.
     */
    private List<EaseUser> alluserList = new ArrayList<>();
    /**
     * Visible subset of alluserList and the adapter's backing list, so position indexes from
     * clicks and getView map into it.
     */
    private List<EaseUser> searchList = new ArrayList<>();
    /**
     * Switches the screen between invite mode and mic-ban mode for its whole lifetime.
     */
    private boolean isBanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_invite);

        if (existMembers == null) {
            existMembers = new ArrayList<String>();
        }

        String groupId = getIntent().getStringExtra("imGroupId");
        isBanned = getIntent().getBooleanExtra("isBanned", false);
        teamEntity = MotorDBManager.getInstance().getSingleTeam(groupId);
        checkedUser = new HashMap<>();
        // Current conference members become existMembers and are pre-checked, so getToBeAddMembers
        // skips them and the list shows them as checked and locked.
        List<String> conferenceMemberList = EMClient.getInstance().conferenceManager().getConferenceMemberList();
        boolean isFind = false;
        for (String imUsername : conferenceMemberList) {
            existMembers.add(imUsername);
            checkedUser.put(imUsername, true);
            if (imUsername.equals(MotorApplication.getInstance().getUserInfo().imUsername) && !isFind) {
                isFind = true;
            }
        }
        searchList.addAll(alluserList);

        listView = (ListView) findViewById(R.id.list);
        // Ban mode restyles the header and search bar and hides the confirm button, because each
        // tap acts at once instead of being confirmed.
        if (isBanned) {
            RelativeLayout desc = (RelativeLayout) findViewById(R.id.activity_invent_title);
            ImageView back = (ImageView) findViewById(R.id.activity_invent_back);
            TextView title = (TextView) findViewById(R.id.activity_invent_title_content);
            TextView confirm = (TextView) findViewById(R.id.btn_ok);
            RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.activity_invent_search);

            desc.setBackgroundColor(getResources().getColor(R.color.pure_white));
            back.setImageResource(R.drawable.ic_back_black);
            title.setTextColor(getResources().getColor(R.color.main_font_color));
            title.setText(R.string.str_team_banned);

            searchLayout.setBackground(getDrawable(R.drawable.bg_white_round_round));
            confirm.setVisibility(View.GONE);
        }
        ClearEditText searchView = (ClearEditText) findViewById(R.id.activity_conference_key_word);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including when the field is cleared, which restores the full
                // list.
                refreshList(s.toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isBanned) {
                    // Existing conference members are skipped, so tapping their row never unchecks
                    // them.
                    if (!existMembers.contains(searchList.get(position).getUsername())) {
                        CheckBox checkBox = (CheckBox) view.findViewById(com.chad.library.R.id.checkbox);
                        // keep exist member
                        checkBox.toggle();
                        checkedUser.put(searchList.get(position).getUsername(), checkBox.isChecked());
                    }
                } else {
                    banned(searchList.get(position));
                }
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> members = getToBeAddMembers();
                if (members != null && members.size() > 0) {
                    // Returns the usernames on the launching intent itself as a String array under
                    // "members"; an empty selection stays on the screen with a toast instead.
                    setResult(RESULT_OK, getIntent().putExtra("members", members.toArray(new String[members.size()])));
                    finish();
                } else {
                    ToastUtils.showShortToast(ConferenceInviteJoinEMActivity.this, R.string.str_select_friends);
                }
            }
        });

        getTeamMember();
    }

    private void getTeamMember() {
        // Without a team there is no roster request, so the list never gets an adapter and stays
        // empty.
        if (teamEntity == null) {
            return;
        }
        params.clear();
        params.put("teamId", teamEntity.teamId);
        loadingDialog.show();
        getWithoutProgress(GlobalConstants.TEAM_MODEL + "/users", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object extend) {
                LogUtil.e(TAG, "result = " + result);
                List<UserEntity> users = JSON.parseArray(parseResult(result), UserEntity.class);
                for (UserEntity user : users) {
                    // The current user is left out of the list by userId, but in ban mode still
                    // gets a checkedUser entry below.
                    if (!user.userId.equals(MotorApplication.getInstance().getUserInfo().userId)) {
                        alluserList.add(user.toEaseUser());
                    }
                    if (isBanned) {
                        // mic status 2 means banned
                        checkedUser.put(user.imUsername, user.micStatus == 2);
                    }
                }
                // Adds to whatever searchList already holds; the list is only rebuilt, not
                // appended to, by later searches.
                searchList.addAll(alluserList);
                // The adapter wraps searchList itself, so refreshList only needs
                // notifyDataSetChanged after changing it.
                contactAdapter = new SelectContactAdapter(ConferenceInviteJoinEMActivity.this, R.layout.em_row_contact_with_checkbox, searchList);
                listView.setAdapter(contactAdapter);
                dismissLoadingDialog();
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, result);
                parseResult(result);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Rebuilds searchList from alluserList: an empty key keeps everyone, otherwise nicknames
     * containing the key as a case-sensitive substring, e.g. "Ann" matches "Annie" but not "anna".
     */
    private void refreshList(String key) {
        searchList.clear();
        if (TextUtils.isEmpty(key)) {
            searchList.addAll(alluserList);
        } else {
            for (EaseUser user : alluserList) {
                if (user.getNick().contains(key)) {
                    searchList.add(user);
                }
            }
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects usernames that are checked and were not already in the conference; the map only
     * ever holds non-null Booleans, so the unboxing in the test is fine.
     */
    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();

        for (String username : checkedUser.keySet()) {
            if (checkedUser.get(username) && !existMembers.contains(username))
                members.add(username);
        }
        return members;
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Asks the server to flip this user's mic state; local state changes only after a successful
     * response with an empty error field.
     */
    private void banned(EaseUser user) {
        loadingDialog.show();
        params.clear();
        params.put("teamId", teamEntity.teamId);
        params.put("userId", user.getUserId());
        putWithoutProgress(GlobalConstants.TEAM_MODEL + "/turn/mic", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object extend) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity error = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(error.error)) {
                    // Flips the cached state, e.g. true (banned) becomes false, and the message
                    // then carries micStatus 1.
                    boolean micStatus = checkedUser.get(user.getUsername());
                    checkedUser.put(user.getUsername(), !micStatus);
                    sendCmdMessage(user, !micStatus);
                    // The shared banned-state store is updated only while the conference service
                    // is running.
                    if (RunningServiceManager.getInstance().isServiceRunning(ConferenceInviteJoinEMActivity.this, ConferenceService.class.getName())) {
                        BannedStateManager.getInstance().putUserBannedState(user.getUsername(), !micStatus);
                    }
                    // Rebinds rows so checkboxes match checkedUser, since a checkbox click already
                    // toggled itself visually before the request.
                    contactAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(ConferenceInviteJoinEMActivity.this, error.message);
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

    /**
     * Sends a CMD message with action "micStatus" to the team's IM group, naming the target user;
     * micStatus is 2 for banned and 1 for not banned, the same coding the roster uses.
     */
    private void sendCmdMessage(EaseUser user, boolean isBanned) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        String action = "micStatus";
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.addBody(cmdBody);
        String toUsername = teamEntity.imGroupId;//发送给某个群聊id
        cmdMsg.setTo(toUsername);
        cmdMsg.setAttribute("imUserName", user.getUsername());
        cmdMsg.setAttribute("micStatus", isBanned ? 2 : 1);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Binds rows from searchList with avatar, nickname and a checkbox whose meaning depends on
     * isBanned.
     */
    private class SelectContactAdapter extends ArrayAdapter<EaseUser> {
        private LayoutInflater layoutInflater;
        private Context mContext;
        private int resourceId;

        SelectContactAdapter(Context context, int textViewResourceId, List<EaseUser> objects) {
            super(context, textViewResourceId, objects);
            this.resourceId = textViewResourceId;
            this.mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reads from the activity's searchList rather than getItem, which works because it is
            // the same list the adapter was built with.
            final EaseUser user = searchList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // New rows get a ViewHolder in their tag so recycled rows skip the findViewById
                // lookups.
                convertView = layoutInflater.inflate(resourceId, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.headerView = (TextView) convertView.findViewById(R.id.header);
                holder.checkbox = (CheckBox) convertView.findViewById(com.chad.library.R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String username = user.getUsername();

            holder.headerView.setVisibility(View.GONE);

            holder.nameView.setText(user.getNickname());

            // Loads the avatar at full size and caches both source and transformed images on disk.
            Glide.with(mContext).load(user.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.avatar);
            holder.checkbox.clearFocus();
            if (isBanned) {
                holder.checkbox.setBackgroundResource(R.drawable.em_banned_bg_selector);
                // In ban mode a checked box shows a banned mic, and users missing from the map
                // show as unchecked.
                holder.checkbox.setChecked(checkedUser.containsKey(username) && checkedUser.get(username));
            } else {
                // Existing conference members always show checked in invite mode, whatever the map
                // says.
                if (existMembers != null && existMembers.contains(username)) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(checkedUser.containsKey(username) && checkedUser.get(username));
                }
            }
            final ViewHolder finalHolder = holder;
            // The listener is replaced on every bind so a recycled row acts on the user it now
            // shows, not the one it showed before.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBanned) {
                        // Stores the box's new state, then forces existing members back to checked
                        // so they can never be deselected.
                        checkedUser.put(username, finalHolder.checkbox.isChecked());
                        if (existMembers.contains(username)) {
                            finalHolder.checkbox.setChecked(true);
                            checkedUser.put(username, true);
                        }
                    } else {
                        // The box has already toggled visually; the success path of banned()
                        // redraws it from checkedUser.
                        banned(user);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views; headerView is hidden on every bind.
     */
    public static class ViewHolder {
        public TextView headerView;
        public TextView nameView;
        public ImageView avatar;
        public CheckBox checkbox;
    }
}
