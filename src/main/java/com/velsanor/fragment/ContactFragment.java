/*
 * Shows this user's friends in a ListView and opens a friend's detail page on tap. Each onResume
 * calls loadContacts. It uses the friends cached in the Contacts table for the current person id,
 * and asks the server only when the cache is empty or fromServer is set. A server answer replaces
 * that user's cached rows. Every path ends in the callback with a list sorted by first letter,
 * which the fragment hands to the adapter. loadContacts is static, so it can be called without
 * this fragment.
 */
package com.velsanor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.vo.PersonVO;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.Contacts;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.velsanor.adapter.ContactsAdapter;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contacts page of the Messages tab: the new-friend entry, then this user's friends by first
 * letter; a friend opens their page.
 */
public class ContactFragment extends Fragment {

    private ContactsAdapter adapter;
    /**
     * Replaced on each load, and the adapter receives the new list through setContacts.
     */
    private List<Contacts> contacts = new ArrayList<>();

    /**
     * Receives the list from loadContacts. It is called at once when the cache is used, or later
     * from the network callback.
     */
    public interface ContactsCallback {
        void onLoaded(List<Contacts> contacts);
    }

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ListView listView = (ListView) view.findViewById(R.id.contacts_list);
        adapter = new ContactsAdapter(getActivity(), contacts, R.layout.contacts_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A null from getContact means the row holds no contact, and the tap does nothing.
                Contacts contact = adapter.getContact(position);
                if (contact != null) {
                    MyPersonInfoDetailActivity.start(getActivity(), contact.getContactId());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // fromServer is false, so once contacts are cached, returning to the page shows them
        // without a network call.
        loadContacts(getActivity(), false, new ContactsCallback() {
            @Override
            public void onLoaded(List<Contacts> loaded) {
                contacts = loaded;
                adapter.setContacts(contacts);
            }
        });
    }

    /**
     * This user's friends, sorted by first letter: those kept on this device, else (or with
     * fromServer) those the server lists, which are kept in their place.
     */
    public static void loadContacts(final Context context, boolean fromServer, final ContactsCallback callback) {
        List<Contacts> local = DBHelper.getInstance().findAll(Contacts.class, "userid=?", AppCache.getPersonId2());
        // An empty cache always falls through to the server, even when fromServer is false.
        if (!fromServer && !DataUtil.isEmpty(local)) {
            callback.onLoaded(sorted(local));
            return;
        }
        HttpHelper.postSigned(context, ApiEndpoints.friendsUrl, null, new StringCallback() {
            @Override
            public void onResponse(String response) {
                List<PersonVO> friends = new ArrayList<>();
                // An empty reply, or one without a list key, leaves friends empty. The cache is
                // still cleared, and the callback gets an empty list.
                if (!DataUtil.isEmpty(response) && JSON.parseObject(response).containsKey("list")) {
                    friends = JSON.parseObject(response).getJSONArray("list").toJavaList(PersonVO.class);
                }
                // Old rows are deleted before saving, so the cache mirrors the latest server list
                // and friends removed on the server disappear here too.
                DataSupport.deleteAll(Contacts.class, "userid=?", AppCache.getPersonId2());
                List<Contacts> loaded = DBConversion.getInstance().getContacts(friends);
                DataSupport.saveAll(loaded);
                callback.onLoaded(sorted(loaded));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the cache is left as it was, but the caller still receives an
                // empty list.
                callback.onLoaded(new ArrayList<Contacts>());
            }
        });
    }

    private static List<Contacts> sorted(List<Contacts> list) {
        // Sorts a copy, so the caller's list, such as the cached rows, keeps its original order.
        List<Contacts> copy = new ArrayList<>(list);
        // Case is ignored, so for example "b" sorts before "C".
        Collections.sort(copy, (a, b) -> String.valueOf(a.getFirstLetter()).compareToIgnoreCase(String.valueOf(b.getFirstLetter())));
        return copy;
    }
}
