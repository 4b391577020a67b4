/*
 * Downloads an in-site image by name from SiteService and reads it into a byte buffer with
 * FileUtil. It saves a copy through the Context under the name prefixed with "inside-", then
 * returns the InputStream the service gave.
 */
package com.mellelia.app.agent.scan;

import android.content.Context;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.SiteService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 
 * 功 能: 加载站内弹屏图片<br>
 * 
 */
public class GetSiteImageAgent extends AbstractAgent<InputStream> {
private String imageName;
private Context context;
	
	/**
	 * Both values are required; context is used to save the file and imageName to fetch and name
	 * it.
	 */
	public void setParams(Context context,String imageName) {
		this.context=context;
		this.imageName=imageName;
	}

	@Override
	protected InputStream doExecute() throws HttpRPCException {
		
		SiteService serv = HttpRPC.getService(SiteService.class,AppUtil.getServerAddr());
		InputStream inputStream=serv.getInStationImage(imageName);
		ByteArrayBuffer byteArrayBuffer=FileUtil.readImageFromHTTPStream(inputStream);
		// For example, "banner.png" is saved as "inside-banner.png".
		String newImageName="inside-"+imageName;
		FileUtil.saveAdImageFile(context,byteArrayBuffer.toByteArray(), newImageName);
		return inputStream;
	}
}
