/*
 * Holds the views of one preview list row: file name text, thumbnail, and view, download, collect
 * and delete controls.
 */
package com.renvevel.aiproforremote.entity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class PreviewItem {
	public TextView textView;// 文件名
	public ImageView thumbBtn;//缩略图
	public ImageButton previewBtn;// 查看文件按钮
	public ImageButton downloadBtn;// 下载按钮
	public ImageView collectBtn;// 收藏按钮
	public ImageView delBtn;// 删除按钮
}
