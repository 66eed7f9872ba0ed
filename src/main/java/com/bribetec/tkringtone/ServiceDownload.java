/*
 * Fetches the body of a URL as text and writes it, re-encoded as UTF-8, into a stream the caller
 * supplies. The arguments are checked first. The response is decoded with the platform default
 * charset and copied in 1024-char chunks. Any IOException, including a malformed URL, is rethrown
 * as BitDownloadException. After a successful copy, the optional listener gets the job name on the
 * caller's thread.
 */
package com.bribetec.tkringtone;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class ServiceDownload  {
	private static String myTag = "BITLOCKER";

	public ServiceDownload() {
	}
	
	/**
	 * Either returns true or throws, and it never returns false. The listener fires only after
	 * both streams are closed.
	 */
	public boolean DownloadFromUrl(String job, String URL1, FileOutputStream fos) throws BitDownloadException { 
	    try {
	    	//Validate arguments
	    	if(job == null || job.length() == 0)
	    		throw new BitDownloadException("Job invalid");
	    	if(URL1 == null || URL1.length() == 0)
	    		throw new BitDownloadException("URL invalid");

	    	if(fos == null)
	    		throw new BitDownloadException("File output invalid");

	    	URL url = new URL(URL1);  

	        long startTime = System.currentTimeMillis();  
	        
	        //Open XML Connection
	        URLConnection uc = url.openConnection();  
	        uc.addRequestProperty("Content-Type", "text/xml; charset=utf-8");
	      
	        //Get file from URL
	        InputStreamReader is = new InputStreamReader(uc.getInputStream());
	        OutputStreamWriter out = new OutputStreamWriter(fos, "utf-8");
	        
	        //Write file to output
	        try {
	          char[] buffer = new char[1024];  

	          int iReadSize;
	          
	          //Loop READ/WRITE
	          while ((iReadSize=is.read(buffer)) > 0) {  
	        	  out.write(buffer, 0, iReadSize);
	          }  
	          out.flush();
	          
	          LoggerFactory.d(myTag, job + " download ready in " + ((System.currentTimeMillis() - startTime)) + " milisec");  
	        } finally {
	        	is.close();
	        	// Closing the writer also closes the caller's FileOutputStream, so fos cannot be
	        	// reused afterwards.
	        	out.close();
	        }
	    } catch (IOException e) {
	      e.printStackTrace();
	      // The original IOException is kept as the cause.
	      throw new BitDownloadException("IOException", e);  
	    }
	    
	    if(mOnDownloadCompletedListener != null)
			mOnDownloadCompletedListener.OnDownloadCompleted(job);

	    return true;
	}
	
	
    public interface OnDownloadCompletedListener {
    	public void OnDownloadCompleted(String obj);
    }
    
    /**
     * Null until set, in which case completion is not reported.
     */
    OnDownloadCompletedListener mOnDownloadCompletedListener;

    public void setOnDownloadCompletedListener(OnDownloadCompletedListener listener) {
		mOnDownloadCompletedListener = listener;
	}

    /**
     * This is a non-static inner class, so each instance is tied to a ServiceDownload object.
     */
    public class BitDownloadException extends Exception  
    {  
        public BitDownloadException(){super();}  
        public BitDownloadException(Throwable cause){super(cause);}  
        public BitDownloadException(String message){super(message);}  
        public BitDownloadException(String message, Throwable cause){super(message, cause);}   
    }  
}
