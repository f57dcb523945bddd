/*
 * Base RecyclerView adapter holding a layout id and an ImageLoader, and passing pause and resume
 * of image requests on to that loader.
 */
package com.rentenix.filemanager.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.image.ImageLoader;

public abstract class ManagedAdapter<VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> {
	protected int layoutId;
	protected ImageLoader controller;

	/**
	 * Both calls need controller to be set first.
	 */
	public void pauseImageLoads() {
		controller.pauseRequests();
	}

	public void resumeImageLoads() {
		controller.resumeRequests();
	}
}
