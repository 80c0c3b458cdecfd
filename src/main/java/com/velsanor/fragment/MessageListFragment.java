/*
 * Lists the current user's SessionMsg rows in a RecyclerView, newest creatTime first. The fragment
 * is registered with EventBus while its view exists, and it rereads the whole table on every
 * MsgEvent or ChatEvent, but only while the paused flag is off. onResume clears the flag and
 * rereads; onPause sets it. pause and resume are public, so a host can also switch updates off and
 * on.
 */
package com.velsanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.QYApplication;
import com.app.adapter.SessionMsgAdapter;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.event.ChatEvent;
import com.jaldatia.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;

/**
 * The message page of the Messages tab: this user's sessions of the message centre, chats and
 * notices, newest first. While shown it follows the messages that come in.
 */
public class MessageListFragment extends Fragment {

    private final ArrayList<SessionMsg> sessions = new ArrayList<>();
    private SessionMsgAdapter adapter;
    /**
     * Starts true, so events that arrive before the first onResume are ignored. resume reads the
     * table anyway.
     */
    private boolean paused = true;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.fragment_message_list_rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SessionMsgAdapter(getActivity(), sessions, R.layout.fragment_message_list_item);
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events never reach a fragment
        // whose views are gone.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    /** Reads the sessions again. */
    public void refresh() {
        // The adapter is null before onCreateView, for example when a host calls resume early. In
        // that case nothing is read.
        if (adapter == null) {
            return;
        }
        sessions.clear();
        // The table is reread in full each time rather than patched with the new message, so the
        // order always comes straight from the database.
        sessions.addAll(DataSupport.where("userid=?", QYApplication.getCurrentUserId()).order("creatTime desc").find(SessionMsg.class));
        adapter.notifyDataSetChanged();
    }

    /** Stops following the messages that come in. */
    public void pause() {
        paused = true;
    }

    /** Follows the messages that come in again, from the sessions as they are now. */
    public void resume() {
        paused = false;
        refresh();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so refresh can touch the adapter even
     * when the event was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (!paused) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        if (!paused) {
            refresh();
        }
    }
}
