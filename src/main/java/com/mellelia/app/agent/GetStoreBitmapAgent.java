/*
 * Downloads the picture of one store and decodes it into a Bitmap: the store given to setParams
 * supplies the id for BusinessCircleService.getStorePicture, and FileUtil.readImageFromStream
 * turns the reply into an image.
 */
package com.mellelia.app.agent;

import android.graphics.Bitmap;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

public class GetStoreBitmapAgent extends AbstractAgent<Bitmap> {
	private StoreWrap store = null;

	public GetStoreBitmapAgent() {
		super();
	}

	public void setParams(StoreWrap store) {
		this.store = store;
	}

	/**
	 * Exposes the store passed to setParams, so the bitmap can be paired with its store after
	 * execution.
	 */
	public StoreWrap getStore() {
		return store;
	}
	
	@Override
	protected Bitmap doExecute() throws HttpRPCException {
		BusinessCircleService serv = HttpRPC.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		Bitmap bitmap = null;
		// An RPC failure here is printed and swallowed, so the agent returns null instead of
		// throwing.
		try {
			bitmap = FileUtil.readImageFromStream(serv
					.getStorePicture(store.getId()));
		} catch (HttpRPCException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
