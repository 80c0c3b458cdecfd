/*
 * Lists the invitations stored locally, in the order DBHelper.getInvitesOrderByTime returns them,
 * leaving out those whose status is 3. They are shown in a ListView through InvitationAdapter,
 * filled once each time the view is created.
 */
package com.velsanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.database.DBHelper;
import com.database.bean.Invitations;
import com.velsanor.adapter.InvitationAdapter;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class SystemFragment extends Fragment {

	private ListView listView;
	private InvitationAdapter invitationAdapter;
	private List<Invitations> invitations = new ArrayList<Invitations>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_newfriends_old,
				container, false);

		listView = (ListView) view.findViewById(R.id.lv_newFriends);

		List<Invitations> tempList = DBHelper.getInstance()
				.getInvitesOrderByTime();

		// Cleared first because the field outlives the view, so a recreated view does not show
		// each invitation twice.
		invitations.clear();
		for (int i = 0; i < tempList.size(); i++) {
			Invitations invitation = tempList.get(i);
			if (invitation.getStatus() != 3) {
				invitations.add(invitation);
			}
		}
		
		invitationAdapter = new InvitationAdapter(getActivity(), invitations,
				R.layout.activity_newfriends_item);

		listView.setAdapter(invitationAdapter);

		return view;
	}

}
