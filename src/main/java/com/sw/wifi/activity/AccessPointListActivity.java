package com.sw.wifi.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.sw.wifi.common.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessPointListActivity extends BaseActivity
{

	private ListView listView;
	List accessPoints;

	public AccessPointListActivity()
	{
		accessPoints = new ArrayList();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(0x7f030003);
		listView = (ListView) findViewById(0x7f060025);
		accessPoints = WifiUtil.getAccessPoints();
		listView.setAdapter(new AccessPointAdapter(this));
	}
}
