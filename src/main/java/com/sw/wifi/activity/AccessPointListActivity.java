/*
 * Screen that fetches the Wi-Fi list from WifiUtil once in onCreate and shows it through
 * AccessPointAdapter, which reads the package-visible accessPoints field.
 */
package com.sw.wifi.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.sw.wifi.R;
import com.sw.wifi.common.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessPointListActivity extends BaseActivity
{

	private ListView listView;
	List accessPoints;

	public AccessPointListActivity()
	{
		// getWifiList replaces this list in onCreate.
		accessPoints = new ArrayList();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_list_activity);
		listView = (ListView) findViewById(R.id.listView);
		accessPoints = WifiUtil.getWifiList();
		listView.setAdapter(new AccessPointAdapter(this));
	}
}
