/*
 * Drives the classic game list: each row shows a game from fragment.games, and its action button
 * reflects the game's download state and installed version. getView reuses rows through
 * ClassicGameViewHolder, fills the text and icon, and calls bindButton. bindButton records each
 * game's download URL with its list position, then sets the button label, colors and tag. The tag
 * is a DownEntity, the AppInfo, or a package name, and ClassicGameClickListener branches on that
 * type. refreshItem uses the recorded positions to decide whether a download event should redraw
 * the list.
 */
package com.sw.wifi.fragment.market;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.HashMap;

class ClassicGameAdapter extends BaseAdapter {

    /**
     * Built once from the fragment's activity and used for every row inflation.
     */
    LayoutInflater inflater;
    int highlightColor;
    int[] stateIcons;
    int normalColor;
    /**
     * Maps a game's download URL to the last list position bound for it. It is written in
     * bindButton and read in refreshItem. A recycled row overwrites the entry for its URL, so only
     * the latest position is kept.
     */
    HashMap positions;

    final ClassicGameFragment fragment;

    public ClassicGameAdapter(ClassicGameFragment fragment) {
    	super();
    	this.fragment = fragment;
    	normalColor = fragment.getResources().getColor(R.color.text_grey);
        highlightColor = fragment.getResources().getColor(R.color.text_green);
        stateIcons = new int[] { R.drawable.install, R.drawable.open, R.drawable.upgrade };
        inflater = LayoutInflater.from(fragment.getActivity());
        positions = new HashMap();
    }

    /**
     * Resets both state views to the normal view first, because a recycled row may still be
     * showing progress from another game.
     */
    private void bindButton(ClassicGameViewHolder viewHolder, AppInfo appInfo, int position) {
    	positions.put(appInfo.getDownloadUrl(), position);
        Button button = viewHolder.actionButton;
        DownEntity downApp = fragment.downloadManager.findByUrl(appInfo.getDownloadUrl());
        View normalView = viewHolder.normalStateView;
        View progressView = viewHolder.progressStateView;
        normalView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        
        // -1 means the package is not in PackageChangeReceiver.installedVersions, so the branches
        // below treat the game as not installed.
        int installedVersion = -1;
		if(PackageChangeReceiver.installedVersions.containsKey(appInfo.getPackageName())){
			installedVersion = PackageChangeReceiver.installedVersions.get(appInfo.getPackageName());
		}
		
        
        // A known download entity takes priority over the install check. It becomes the tag so a
        // click resumes, pauses or retries that entity instead of starting a new download.
        if (downApp != null) {
            button.setTag(downApp);
            switch (downApp.state) {
                case 1:
                    button.setText("等待中");
                    button.setTextColor(highlightColor);
                    button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.green_button));
                    break;
                case 2:
                    normalView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    // Guarded against fileSize 0, which shows 0%. The multiply comes before the
                    // divide so small fractions survive the integer division: 512 of 2048 gives
                    // 51200 / 2048 = 25.
                    int downloadPercent = (int) (downApp.fileSize == 0 ? 0
                            : downApp.downloadedSize * 100 / downApp.fileSize);
                    viewHolder.progressBar.setProgress(downloadPercent);
                    viewHolder.progressText.setText(downloadPercent + "%");

                    button.setText("取消");
                    button.setTextColor(normalColor);
                    button.setBackgroundDrawable(fragment.getResources().getDrawable(
                            R.drawable.blue_button));
                    break;
                case 3:
                    normalView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    int pausedPercent = (int) (downApp.fileSize == 0 ? 0
                            : downApp.downloadedSize * 100 / downApp.fileSize);
                    viewHolder.progressBar.setProgress(pausedPercent);
                    viewHolder.progressText.setText(pausedPercent + "%");

                    button.setText("继续");
                    button.setTextColor(normalColor);
                    button.setBackgroundDrawable(fragment.getResources().getDrawable(
                            R.drawable.blue_button));
                    break;
                case 4:
                    button.setText("重试");
                    button.setTextColor(highlightColor);
                    button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.green_button));
                    break;
                // The file is done, so the label depends on the installed version compared with
                // getVersionCode(). The tag becomes the package name only for "打开".
                case 6:
                	if(installedVersion == -1){
                		button.setText("安装");
                        button.setTextColor(highlightColor);
                        button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.green_button));
                	}else if(installedVersion < appInfo.getVersionCode()){
                		button.setText("更新");
                        button.setTextColor(highlightColor);
                        button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_button));
                	}else if(installedVersion >= appInfo.getVersionCode()){
                		button.setText("打开");
                        button.setTag(appInfo.getPackageName());
                        button.setTextColor(normalColor);
                        button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.blue_button));
                	}
                    break;
            }
        } else {
            // With no download entity the AppInfo is the tag, which makes a click start a fresh
            // download. The 打开 branch below replaces it with the package name.
            button.setTag(appInfo);
        	if(installedVersion == -1){
        		button.setText("安装");
                button.setTextColor(highlightColor);
                button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.green_button));
        	}else if(installedVersion < appInfo.getVersionCode()){
        		button.setText("更新");
                button.setTextColor(highlightColor);
                button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.grey_button));
        	}else if(installedVersion >= appInfo.getVersionCode()){
        		button.setText("打开");
                button.setTag(appInfo.getPackageName());
                button.setTextColor(normalColor);
                button.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.blue_button));
        	}
        }
        // A new listener is made on every bind, so the position it records always matches the
        // row's current content.
        button.setOnClickListener(new ClassicGameClickListener(fragment, viewHolder.iconView, position));
    }

    /**
     * Redraws only when the game's recorded position is no more than one row above the first
     * visible row. With the first visible position at 4, position 3 gives 3 - 3 = 0 and redraws,
     * while position 2 gives -1 and is skipped. A URL that was never bound does nothing.
     */
    public void refreshItem(AppInfo appInfo) {
        if(positions.containsKey(appInfo.getDownloadUrl())){
            int pos = (Integer) positions.get(appInfo.getDownloadUrl());
            if(pos - (fragment.listView.getFirstVisiblePosition() - 1) >= 0){
            	fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 while the fragment has no list yet, so the list can be attached before data
        // arrives.
        return fragment.games == null ? 0 : fragment.games.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the game. Rows read fragment.games directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: its child views are looked up once and stored in the
        // row's tag. Otherwise the stored holder is reused.
        ClassicGameViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ClassicGameViewHolder(fragment);
            convertView = inflater.inflate(R.layout.listitem_classic_game, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.listitem_name);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
            viewHolder.playersView = (TextView) convertView.findViewById(R.id.player_count);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.download_count);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.listitem_desc);
            viewHolder.normalStateView = convertView.findViewById(R.id.button_state_normal);
            viewHolder.progressStateView = convertView.findViewById(R.id.button_state_progress);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.button_download);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassicGameViewHolder) convertView.getTag();
        }

        // The position indexes fragment.games directly, so the list must not be changed between
        // getCount and getView.
        AppInfo app = (AppInfo) fragment.games.get(position);

        bindButton(viewHolder, app, position);

        viewHolder.titleView.setText(app.getName());
        ImageLoader.displayWithPlaceholder(viewHolder.iconView, app.getIconUrl(),
                R.drawable.placeholder_grey_bg);
        
        // Counts above 10000 are shown in units of 万 with the remainder dropped, so 25000 becomes
        // "2万". Exactly 10000 stays "10000".
        String playerSb = app.getDownloadCount() > 10000 ? app.getDownloadCount() / 10000 + "万" : String.valueOf(app.getDownloadCount());
        viewHolder.playersView.setText(String.format("%s人在玩", playerSb));
        
        viewHolder.sizeView.setText(String.format("%sMB", app.getFileSize()));
        String desc = app.getTitle();
        // Falls back to the remark when the title is empty. When both are null the text is cleared.
        if(StringUtil.isEmpty(desc)){
        	desc = app.getRemark();
        }
        
        // The text is trimmed before it is shown.
        if (desc != null){
        	viewHolder.descView.setText(desc.trim());
        } else {
        	viewHolder.descView.setText("");
        }
        return convertView;
    }

}
