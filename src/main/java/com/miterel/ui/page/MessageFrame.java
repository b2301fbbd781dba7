/*
 * Shows the message list page: a fixed header row for one hard-coded conversation, then a ListView
 * of rows built from the local friend table, ordered newest first. setData is the single rebuild
 * path. It clears the shared list and fills the header views. It then reads each friend row and
 * fills its last message, either from the chat SDK conversation or, for the special ids "1", "2"
 * and "3", from the local lastly table and the stored counters. onResume, the static handler and
 * the delete dialog all call it and then copy its result into MyAdapter. Item clicks route the
 * special ids to their own screens and all other ids to ChatActivity.
 */
package com.miterel.ui.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.chat.HXChatService;
import com.miterel.mode.KYChattingMessage;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.chat.SmileUtils;
import com.miterel.ui.information.LookedMe;
import com.miterel.ui.information.NotificationMain;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFrame extends Fragment {
    private ListView listView;
    private LayoutInflater layoutInflater;
    private DataBaseSQL dataBaseAdapter;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_num;
    private ImageView iv_head;
    private RelativeLayout relative;
    /**
     * Static flag set true in onCreateView and onResume and false in onPause, so while the page is
     * resumed it reads true from outside the fragment.
     */
    public static boolean messagePage = false;
    /**
     * Static copy of isAdded() taken at onCreateView time; it is not refreshed later.
     */
    public static boolean isadd = false;
    KYPreferences pref;
    /**
     * Static so other components can post to it; it is only assigned in onActivityCreated, so it
     * is null until the first view of this fragment has been set up, and each new view replaces
     * it.
     */
    public static Handler chatlist_handler;
    /**
     * Counters for the push-message row (id "3") and the looked-at-me row (id "2"); loaded from
     * KYPreferences, shown as the badge and text of those rows by getLastlyRecord, and zeroed
     * locally when the row is opened.
     */
    private int advernum;
    private int lookmenum;
    private MyAdapter adapter;
    /**
     * Holds the same List instance as list after each setData call; it is not a separate copy.
     */
    List<KYChattingMessage> data;
    /**
     * Rebuilt in place by setData. The click listener indexes it by list position, which only
     * matches the adapter rows because addListData copies this list in the same order right after
     * every rebuild.
     */
    private List<KYChattingMessage> list = new ArrayList<KYChattingMessage>();
    /**
     * Used as the analytics page name; it is the runtime class's simple name, so a subclass would
     * report its own name.
     */
    private String pageName = getClass().getSimpleName();

    /**
     * Only inflates the layout; view lookups and listeners wait for onActivityCreated, where
     * getView() is available.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messagePage = true;
        isadd = isAdded();
        if (getActivity() != null) {
            // Kept for MyAdapter.getView to inflate rows; falls back to the passed inflater when
            // the fragment is not attached to an activity.
            layoutInflater = LayoutInflater.from(getActivity());
        } else {
            layoutInflater = inflater;
        }
        return inflater.inflate(R.layout.activity_chatlist, container, false);
    }

    /**
     * Must run after onCreateView because every findViewById goes through getView(); the header
     * views found here are later written by setData, so setData must not run before this method.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pref = KYPreferences.getInstance(getActivity());
        listView = (ListView) getView().findViewById(R.id.listView);

        // These header views belong to the fixed conversation row outside the ListView; setData
        // fills them directly instead of through the adapter.
        iv_head = (ImageView) getView().findViewById(R.id.iv_head);
        tv_name = (TextView) getView().findViewById(R.id.tv_name);
        tv_content = (TextView) getView().findViewById(R.id.tv_content);
        tv_time = (TextView) getView().findViewById(R.id.tv_time);
        tv_num = (TextView) getView().findViewById(R.id.tv_num);
        relative = (RelativeLayout) getView().findViewById(R.id.relative);


        // The two counters are read from preferences once here; later they are reloaded only by
        // handler message 100.
        dataBaseAdapter = DataBaseSQL.getInstance(getActivity());
        advernum = pref.getAdverNum();
        lookmenum = pref.getLookmeNum();

        // The adapter is created once per fragment instance, so recreating the view reuses it with
        // the new ListView only if adapter was null.
        if (adapter == null) {
            adapter = new MyAdapter(getActivity());
            listView.setAdapter(adapter);
        }


        // Turns the clicked row into a KYUserInfo, clears its unread badge, then branches on the
        // row's id: "1" stops there, "2" and "3" open their own screens, and any other id opens a
        // chat after two permission checks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Reads the row from the adapter's copy; list.get(position) below refers to the
                // same object, because addAll copies references, so zeroing it also clears the
                // shown badge once the list is redrawn.
                KYChattingMessage chat = (KYChattingMessage) parent.getItemAtPosition(position);

                KYUserInfo userinfo = null;

                userinfo = new KYUserInfo();

                String id = "";
                if (userinfo != null) {
                    id = chat.getHxName();
                    String headImg = chat.getHeadImg();
                    String nick = chat.getNickname();
                    int uid = chat.getUid();
                    int auth = chat.getAuth();
                    double rep = chat.getRep();
                    int shopId = chat.getShopId();
                    KYShopInfo shopInfo = new KYShopInfo();
                    shopInfo.setShopId(shopId);
                    userinfo.setShopInfo(shopInfo);

                    userinfo.setHxName(id);
                    userinfo.setHeadImg(headImg);
                    userinfo.setNickname(nick);
                    userinfo.setUid(uid);
                    // Auth and rep are only copied when KYUserInfo already carries a levels
                    // object; otherwise they are dropped and the chat screen receives none.
                    if (userinfo.getLevels() != null) {
                        userinfo.getLevels().setAuth(auth);
                        userinfo.getLevels().setRep(rep);
                    }
                }

                // Runs for every branch, including the early return for id "1", so the badge count
                // is always cleared on click.
                list.get(position).setMessageNum(0);
                if (id.equals("1")) {
                    return;
                } else if (id.equals("2")) {
                    //查看谁看过我
                    lookmenum = 0;
                    // Only the field is zeroed, not the preference, so the rebuild in onResume
                    // after returning shows the no-new-items text until message 100 reloads the
                    // counter from preferences.
                    startActivityForResult(new Intent(getActivity(), LookedMe.class), 1);
                } else if (id.equals("3")) {
                    // 推送信息
                    advernum = 0;
                    startActivityForResult(new Intent(getActivity(), NotificationMain.class), 1);
                } else {
                    //禁止
                    if (KYUtils.forbidden) {
                        // KYUtils.forbidden blocks opening any ordinary chat; the special rows
                        // above are still reachable.
                        KYUtils.showToast(getActivity(), R.string.level_forbidden);
                        return;
                    }
                    //验证（等级）
                    if (((KYUtils.HEADIMGTAG & 0x10) >> 4) == 1) {
                        KYUtils.showToast(getActivity(), R.string.level_Insufficient);
                        return;
                    }

                    // Request code 1 and the extra who=103 are passed to ChatActivity; this
                    // fragment does not override onActivityResult, and the list is refreshed by
                    // onResume on return.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userinfo", userinfo);
                    intent.putExtra("who", 103);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // A long press asks to delete the row; a null item yields empty name and id, and the
        // delete then clears only table rows matching the empty id and skips the SDK call.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                KYChattingMessage chat = (KYChattingMessage) parent.getItemAtPosition(arg2);
                String name = "";
                String id = "";
                if (chat != null) {
                    name = chat.getNickname();
                    id = chat.getHxName();
                }
                showIsDeleteDialog(name, id);
                return true;
            }
        });

        // Message 100 reloads both counters from preferences and runs the same rebuild as
        // onResume; any other what value is ignored.
        chatlist_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    advernum = pref.getAdverNum();
                    lookmenum = pref.getLookmeNum();

                    // setData also rewrites the header views, so this must run on the thread that
                    // owns them; the Handler binds to the thread that created it, here the main
                    // thread.
                    data = setData();
                    if (adapter != null) {
                        adapter.addListData(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        messagePage = true;
        // Rebuilds on every resume so badges and last messages reflect chats read in the screens
        // opened from this page.
        data = setData();
        if (adapter != null) {
            adapter.addListData(data);
            adapter.notifyDataSetChanged();
        }
        // Analytics start is only reported when the page is both resumed and marked visible;
        // setUserVisibleHint covers the case where visibility changes while already resumed.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flag lets other code see that this page is no longer in the
        // foreground.
        messagePage = false;
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored; onResume then reports the start, so each
        // visible period gets one start and one end.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser,
                                          boolean isHappenedInSetUserVisibleHintMethod) {
        // Pairs MobclickAgent.onPageStart and onPageEnd using pageName.
        if (pageName != null) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(pageName);
            } else {
                MobclickAgent.onPageEnd(pageName);
            }
        }

    }

    /**
     * On confirm, removes the row's data for the given id from three local tables and from the
     * chat SDK. It then resets the matching unread counter, rebuilds the list and cancels
     * notification 0; cancel does nothing but close the dialog.
     */
    public void showIsDeleteDialog(String nick, final String id) {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tip)).setMessage(getString(R.string.Information_tip1) + nick + getString(R.string.Information_tip2)).setPositiveButton(R.string.str_ok,
                new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tables are cleared by the id column, the same value as the row's hxName,
                        // before the rebuild, so the row disappears once setData runs.
                        dataBaseAdapter.delete("tablefriend", "id=?", id);
                        dataBaseAdapter.delete("tablelastly", "id=?", id);
                        dataBaseAdapter.delete("tablegift", "id=?", id);
                        int messageNum = 0;
                        if (!id.equals("")) {
                            try {
                                // The conversation is deleted before containChatCount runs, so its
                                // unread messages are not part of the new total.
                                EMChatManager.getInstance().deleteConversation(id);

                                // If the SDK call throws, messageNum keeps 0 and the stored chat
                                // count is reset to 0.
                                messageNum = containChatCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Special rows only reset their own counter; ordinary rows store the
                        // recomputed total, for example two remaining chats with 2 and 3 unread
                        // store 5.
                        if (id.equals("2")) {
                            // 查看谁看过我
                            pref.setLookmeNum(0);
                        } else if (id.equals("3")) {
                            // 推送信息
                            pref.setAdverNum(0);
                        } else {
                            pref.setChatNum(messageNum);
                        }
                        data = setData();
                        if (adapter != null) {
                            adapter.addListData(data);
                            adapter.notifyDataSetChanged();
                        }
                        // Cancels the notification with id 0 in the service's manager, if that
                        // manager exists.
                        if (HXChatService.notificationManager != null) {
                            HXChatService.notificationManager.cancel(0);
                        }
                    }
                }).setNegativeButton(R.string.str_cancel, null).create().show();
    }

    /**
     * Sums unread counts of every SDK conversation whose id is in the friend table, skipping the
     * special ids "1", "2" and "3"; it returns 0 for a null or empty query result or a JSON error.
     */
    private int containChatCount() {
        int num = 0;
        String friends = dataBaseAdapter.query("select id from tablefriend");
        JSONObject jsonObject;
        try {
            // The query returns a JSON string with a data array; the literal compared here is the
            // empty-result form and is skipped without parsing.
            if (friends != null && !friends.equals("{data:[]}")) {
                jsonObject = new JSONObject(friends);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.optJSONObject(i);
                        if (itemObject != null) {
                            String name = itemObject.optString("id");
                            // Special rows are not chat conversations, so their counters are kept
                            // in preferences instead of this sum.
                            if (name.equals("1") || name.equals("2") || name.equals("3")) {
                                continue;
                            }

                            try {
                                // An exception for one id is caught inside the loop, so the
                                // remaining ids are still counted.
                                EMConversation conv = EMChatManager.getInstance().getConversation(name);
                                int unNum = 0;
                                if (conv != null) {
                                    unNum = conv.getUnreadMsgCount();
                                }
                                num += unNum;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Rebuilds the shared list and the fixed header row. It first reads the last message of the
     * hard-coded conversation into the header views and wires its clicks. Then it makes one
     * KYChattingMessage per friend-table row, except the header id, fills each via getLastlyRecord
     * and sorts them newest first. It returns list itself.
     */
    @SuppressWarnings("deprecation")
    private List<KYChattingMessage> setData() {
        // Clearing first means rows from a previous call never remain; a JSON error part way
        // through leaves only the rows added before it.
        list.clear();

        // Final so the two header click listeners below can read it; it is recreated on every
        // call, so the listeners always see the latest header data.
        final KYChattingMessage chat = new KYChattingMessage();
        chat.setIsChat(true);
        chat.setUid(1000);
        chat.setHeadImg("default");
        chat.setHxName("kuaiyue007");
        chat.setNickname("示例客服");
        try {
            // Any failure here, including a missing conversation or last message, is caught and
            // leaves the header with only its name, id, uid and image set.
            EMConversation conv = EMChatManager.getInstance().getConversation("kuaiyue007");

            String showmsg = "";
            // Same type-to-text mapping as getLastlyRecord: text uses the body, other types get a
            // fixed label and type constant.
            EMMessage emMessage = conv.getLastMessage();
            //1文字2地理位置3图片4语音5视频6文件
            int contenttype = 0;
            if (emMessage.getType() == EMMessage.Type.TXT) {
                TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();

                showmsg = txtBody.getMessage();
                // An empty text body falls back to custom attributes: msg2 for sent messages,
                // outMsg and then msg for received ones.
                if (showmsg.equals("")) {
                    if (emMessage.direct == EMMessage.Direct.SEND) {
                        showmsg = emMessage.getStringAttribute("msg2", "");
                    } else {
                        showmsg = emMessage.getStringAttribute("outMsg", "");
                        if (showmsg.equals("")) {
                            showmsg = emMessage.getStringAttribute("msg", "");
                        }
                    }
                }
                contenttype = KYChattingMessage.TYPETEXT;
            } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                showmsg = "我的位置";
                contenttype = KYChattingMessage.TYPELOC;
            } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                showmsg = "图片";
                contenttype = KYChattingMessage.TYPEIMAGE;
            } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                showmsg = "语音";
                contenttype = KYChattingMessage.TYPESOUND;
            } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
                showmsg = "视频";
                contenttype = KYChattingMessage.TYPEVIDEO;
            } else if (emMessage.getType() == EMMessage.Type.FILE) {
                showmsg = "文件";
                contenttype = KYChattingMessage.TYPEFILE;
            }

            chat.setMessageContent(showmsg);
            chat.setMessageType(contenttype);
            // The header's message time is never set here, so the time shown below is whatever
            // KYChattingMessage holds by default.
            chat.setMessageNum(conv.getUnreadMsgCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chat != null) {

            // The header shows the fixed nickname and a bundled logo, not data from the friend
            // table.
            tv_name.setText(chat.getNickname());
            if (chat.getMessageContent() != null) {
                // Type 1 content is passed through SmileUtils to get a Spannable with emoticon
                // spans; other types are shown as plain text.
                if (chat.getMessageType() == 1) {
                    Spannable span = SmileUtils.getSmiledText(
                            getActivity(), chat.getMessageContent());
                    tv_content.setText(span,
                            TextView.BufferType.SPANNABLE);
                } else {
                    tv_content.setText(chat.getMessageContent());
                }
            }
            // Formatted by KYUtils.parseToMyTime with its second argument true, as in the list
            // rows.
            tv_time.setText(KYUtils.parseToMyTime(chat
                    .getMessageTime(), true));
            if (chat.getMessageNum() > 0) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(chat.getMessageNum() + "");
            } else {
                tv_num.setVisibility(View.GONE);
            }

            // The header badge uses GONE when there is nothing unread, while list rows use
            // INVISIBLE and keep their space.
            iv_head.setImageBitmap(ImageUtil.readDrawableBitmap(getActivity(),
                    R.drawable.logo));


            // Listeners are re-attached on every rebuild, replacing the previous ones.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(getActivity(),
                            UserHomepage.class).putExtra(
                            "uid", chat.getUid()));

                }
            });

            // 跳转到聊天
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    KYUserInfo userinfo = null;
                    userinfo = new KYUserInfo();
                    if (userinfo != null) {
                        String id = chat.getHxName();
                        String headImg = chat.getHeadImg();
                        String nick = chat.getNickname();
                        int uid = chat.getUid();
                        int auth = chat.getAuth();
                        double rep = chat.getRep();
                        userinfo.setHxName(id);
                        userinfo.setHeadImg(headImg);
                        userinfo.setNickname(nick);
                        userinfo.setUid(uid);
                        if (userinfo.getLevels() != null) {
                            userinfo.getLevels().setAuth(auth);
                            userinfo.getLevels().setRep(rep);

                        }
                    }
                    chat.setMessageNum(0);
                    // Same extras as a list chat plus isKf=true; it uses startActivity without a
                    // request code, unlike the list rows.
                    Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                    intent1.putExtra("userinfo", userinfo);
                    intent1.putExtra("who", 103);
                    intent1.putExtra("isKf", true);
                    startActivity(intent1);
                }
            });

        }

        // The whole friend table is read as a JSON string with a data array; a null result leaves
        // only the header and an empty list.
        String friend = dataBaseAdapter.query("select * from tablefriend");
        Log.d("ChatService", "friend" + friend);
        JSONObject jsonObject;
        if (friend != null) {
            try {
                jsonObject = new JSONObject(friend);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // An empty data array skips the loop and the sort and returns the cleared list.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KYChattingMessage tempChat = new KYChattingMessage();
                        JSONObject itemObject = jsonArray.optJSONObject(i);
                        if (itemObject != null) {
                            String name = itemObject.optString("id");
                            // The header conversation is already shown above the list, so it is
                            // skipped here to avoid showing it twice.
                            if (name.equals("kuaiyue007")) {//过滤掉客服
                                continue;
                            }
                            int uid = itemObject.optInt("uid");
                            String nickName = itemObject.optString("nickname");
                            String headImg = itemObject.optString("headImg");
                            double rep = itemObject.optDouble("rep", 0.0);
                            int auth = itemObject.optInt("auth");
                            int shopId = itemObject.optInt("shopId");//商铺Id

                            // Only ids other than "1", "2" and "3" are marked as chats;
                            // getLastlyRecord, the adapter and the head click use this flag to
                            // tell real chats from special rows.
                            if (!name.equals("1") && !name.equals("2")
                                    && !name.equals("3")) {
                                tempChat.setIsChat(true);
                            }

                            tempChat.setShopId(shopId);
                            tempChat.setUid(uid);
                            tempChat.setHxName(name);
                            tempChat.setNickname(nickName);
                            tempChat.setHeadImg(headImg);
                            tempChat.setAuth(auth);
                            tempChat.setRep(rep);
                            // Must run after setIsChat, because that flag decides whether the last
                            // message comes from the SDK or from the lastly table.
                            getLastlyRecord(tempChat, name);
                            list.add(tempChat);
                        }
                    }
                    // A single row needs no sorting.
                    if (list.size() > 1) {
                        sortLaetlyList(list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sorts in place, newest message time first: times 500 and 300 give the 500 row first. A null
     * element compares as equal to anything.
     */
    private void sortLaetlyList(List<KYChattingMessage> lastly) {
        Collections.sort(lastly, new Comparator<KYChattingMessage>() {
            @Override
            public int compare(KYChattingMessage arg0, KYChattingMessage arg1) {
                //降序
                if (arg0 != null && arg1 != null) {
                    // Explicit comparisons are used instead of subtraction, so large long
                    // differences cannot wrap into the wrong sign.
                    long l0 = arg0.getMessageTime();
                    long l1 = arg1.getMessageTime();
                    if (l0 > l1) {
                        return -1;
                    } else if (l0 < l1) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Fills the row's last message content, type, time and unread count. Chat rows read them from
     * the SDK conversation with the same id. Special rows read type and time from the lastly
     * table, and for "2" and "3" use the stored counters for the badge and text.
     */
    @SuppressWarnings("deprecation")
    private void getLastlyRecord(KYChattingMessage tempChat, String name) {
        // Chat rows with an empty id are left unfilled, with no content or time.
        if (tempChat.getIsChat()) {

            if (!name.equals("")) {
                String showmsg = "";
                try {
                    EMConversation conv = EMChatManager.getInstance().getConversation(name);

                    // A missing conversation or last message throws and is caught, leaving the row
                    // without content, time or count.
                    EMMessage emMessage = conv.getLastMessage();
                    //1文字2地理位置3图片4语音5视频6文件
                    int contenttype = 0;
                    if (emMessage.getType() == EMMessage.Type.TXT) {
                        TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();

                        showmsg = txtBody.getMessage();
                        // Same fallback as the header: msg2 for sent messages, outMsg and then msg
                        // for received ones.
                        if (showmsg.equals("")) {
                            if (emMessage.direct == EMMessage.Direct.SEND) {
                                showmsg = emMessage.getStringAttribute("msg2", "");
                            } else {
                                showmsg = emMessage.getStringAttribute("outMsg", "");
                                if (showmsg.equals("")) {
                                    showmsg = emMessage.getStringAttribute("msg", "");
                                }
                            }
                        }
                        contenttype = KYChattingMessage.TYPETEXT;
                    } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                        showmsg = "我的位置";
                        contenttype = KYChattingMessage.TYPELOC;
                    } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                        showmsg = "图片";
                        contenttype = KYChattingMessage.TYPEIMAGE;
                    } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                        showmsg = "语音";
                        contenttype = KYChattingMessage.TYPESOUND;
                    } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
                        showmsg = "视频";
                        contenttype = KYChattingMessage.TYPEVIDEO;
                    } else if (emMessage.getType() == EMMessage.Type.FILE) {
                        showmsg = "文件";
                        contenttype = KYChattingMessage.TYPEFILE;
                    }

                    tempChat.setMessageContent(showmsg);
                    tempChat.setMessageType(contenttype);
                    tempChat.setMessageNum(conv.getUnreadMsgCount());


                    // Only set on success, so the sort order depends on the SDK message time of
                    // each chat row.
                    tempChat.setMessageTime(emMessage.getMsgTime());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Single quotes in the id are doubled before being placed in the SQL literal, so an id
            // o'k becomes 'o''k'.
            String lastly = dataBaseAdapter.query("select * from tablelastly where id ='" + name.replace("'", "''") + "'");
            JSONObject jsonObject;
            if (lastly != null) {
                try {
                    // No lastly row for the id means type, time, count and content all stay unset,
                    // including for ids "2" and "3".
                    if (!lastly.equals("{data:[]}")) {
                        jsonObject = new JSONObject(lastly);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject itemObject = jsonArray.optJSONObject(0);
                            if (itemObject != null) {
                                // Only the first matching row is used if more than one exists.
                                int contenttype = itemObject.optInt("contenttype");
                                long time = itemObject.optLong("time");
                                tempChat.setMessageType(contenttype);
                                tempChat.setMessageTime(time);
                                if (name.equals("2")) {
                                    // 查看谁看过我
                                    if (lookmenum > 0) {
                                        // With a counter of 3 the text is Information_tip4 + "3" +
                                        // Information_tip5 and the badge shows 3; a counter of 0
                                        // gives Information_tip6 and no badge.
                                        tempChat.setMessageNum(lookmenum);
                                        tempChat.setMessageContent(getString(R.string.Information_tip4) + lookmenum + getString(R.string.Information_tip5));
                                    } else {
                                        tempChat.setMessageContent(getString(R.string.Information_tip6));
                                    }

                                } else if (name.equals("3")) {
                                    // 推送信息
                                    if (advernum > 0) {
                                        tempChat.setMessageNum(advernum);
                                        tempChat.setMessageContent(getString(R.string.Information_tip4) + advernum + getString(R.string.Information_tip5));
                                    } else {
                                        tempChat.setMessageContent(getString(R.string.Information_tip6));
                                    }

                                }


                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the rows copied in by addListData; each row's look depends on whether it is a chat
     * row, the header conversation id, and its shop id.
     */
    class MyAdapter extends BaseAdapter {
        private List<KYChattingMessage> newsLists = new ArrayList<>();
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the contents with the given rows; the caller must call notifyDataSetChanged
         * afterwards, as every caller in this class does.
         */
        public void addListData(List<KYChattingMessage> newsLists) {
            this.newsLists.clear();
            this.newsLists.addAll(newsLists);
        }

        @Override
        public int getCount() {
            return newsLists.size();
        }

        @Override
        public Object getItem(int arg0) {
            return newsLists.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; callers in this class use the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // The ViewHolder is created once per inflated row view and stored as its tag, so
            // recycled views skip findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_message, null);
                holder = new ViewHolder();
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);

                holder.iv2_rep1 = (ImageView) convertView.findViewById(R.id.iv2_rep1);
                holder.iv2_rep2 = (ImageView) convertView.findViewById(R.id.iv2_rep2);
                holder.iv2_rep3 = (ImageView) convertView.findViewById(R.id.iv2_rep3);
                holder.iv2_rep4 = (ImageView) convertView.findViewById(R.id.iv2_rep4);
                holder.iv2_rep5 = (ImageView) convertView.findViewById(R.id.iv2_rep5);

                holder.layoutId = (LinearLayout) convertView.findViewById(R.id.layoutId);
                holder.iv_signShop = (ImageView) convertView.findViewById(R.id.iv_signShop);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty list returns the row view without any data written to it.
            if (newsLists != null && newsLists.size() > 0) {
                final KYChattingMessage chat = newsLists.get(position);
                if (chat != null) {
                    // Special rows hide the level and rep area; a row with the header id hides
                    // them too and also hides its time; all other chat rows show auth level and
                    // rep stars.
                    if (!chat.getIsChat()) {
                        holder.tv_level.setVisibility(View.GONE);
                        holder.layoutId.setVisibility(View.GONE);
                    } else if (chat.getHxName().equals("kuaiyue007")) {
                        holder.tv_level.setVisibility(View.GONE);
                        holder.layoutId.setVisibility(View.GONE);
                        holder.tv_time.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_level.setVisibility(View.VISIBLE);
                        holder.layoutId.setVisibility(View.VISIBLE);
                        // KYUtils.setAuthOfList writes the auth level into tv_level, and setRep2
                        // sets the five rep images from the rep value.
                        KYUtils.setAuthOfList(chat.getAuth(), holder.tv_level);
                        KYUtils.setRep2(chat.getRep(), holder.iv2_rep1,
                                holder.iv2_rep2, holder.iv2_rep3,
                                holder.iv2_rep4, holder.iv2_rep5, context);
                    }
                    // Rows with a shop id above 0 that differs from the user's own shop id get a
                    // badge and a name prefix; shop id 0 or the user's own shop shows the plain
                    // name.
                    if (chat.getShopId() > 0 && chat.getShopId() != pref.getShopId()) {//认证商家
                        holder.iv_signShop.setVisibility(View.VISIBLE);
                        KYUtils.loadImage(getActivity(), R.drawable.ic_sign_shop,
                                holder.iv_signShop);
                        holder.tv_name.setText(getString(R.string.merchants_shopkeeper) + chat.getNickname());
                    } else {
                        holder.iv_signShop.setVisibility(View.GONE);
                        holder.tv_name.setText(chat.getNickname());
                    }

                    if (chat.getMessageContent() != null) {
                        // Type 1 rows are passed through SmileUtils, matching the header.
                        if (chat.getMessageType() == 1) {
                            Spannable span = SmileUtils.getSmiledText(
                                    context, chat.getMessageContent());
                            holder.tv_content.setText(span,
                                    TextView.BufferType.SPANNABLE);
                        } else {
                            holder.tv_content.setText(chat.getMessageContent());
                        }
                    }
                    holder.tv_time.setText(KYUtils.parseToMyTime(chat
                            .getMessageTime(), true));
                    // INVISIBLE keeps the badge's space so the row layout does not shift between
                    // read and unread rows.
                    if (chat.getMessageNum() > 0) {
                        holder.tv_num.setText(chat.getMessageNum() + "");
                        holder.tv_num.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_num.setVisibility(View.INVISIBLE);
                    }

                    // 获取头像
                    if (!TextUtils.isEmpty(chat.getHeadImg())) {
                        // The value "default" selects a bundled image by id: the logo for the
                        // header id, one image for "2" and another for "3"; any other value is
                        // loaded by KYUtils.loadImage. An empty head image leaves the view as it
                        // was.
                        if (chat.getHeadImg().equals("default")) {
                            String id = chat.getHxName();
                            if (id.equals("kuaiyue007")) {//客服
                                holder.iv_head.setImageBitmap(ImageUtil
                                        .readDrawableBitmap(getActivity(),
                                                R.drawable.logo));
                            } else if (id.equals("2")) {

                                holder.iv_head.setImageBitmap(ImageUtil
                                        .readDrawableBitmap(getActivity(),
                                                R.drawable.ic_looked_me));
                            } else if (id.equals("3")) {

                                holder.iv_head.setImageBitmap(ImageUtil
                                        .readDrawableBitmap(getActivity(),
                                                R.drawable.ic_push_msg));
                            }
                        } else {
                            KYUtils.loadImage(getActivity(), chat.getHeadImg(), holder.iv_head);
                        }
                    }

                    holder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Looks the row up again at click time, so the click follows the
                            // adapter's current data; special rows ignore the click.
                            if (newsLists.get(position).getIsChat()) {
                                startActivity(new Intent(getActivity(),
                                        UserHomepage.class).putExtra(
                                        "uid", newsLists.get(position).getUid()));
                            }
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the views of one item_message row; filled once in getView and reused through the view
     * tag.
     */
    class ViewHolder {
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_level;
        private ImageView iv_head;
        private ImageView iv2_rep1, iv2_rep2, iv2_rep3, iv2_rep4, iv2_rep5;
        private LinearLayout layoutId;
        private ImageView iv_signShop;
    }


}
