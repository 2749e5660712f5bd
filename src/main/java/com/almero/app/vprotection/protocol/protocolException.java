/*
 * Checked exception for protocol failures that carries an optional message string and an integer
 * error code.
 */
package com.almero.app.vprotection.protocol;

public class protocolException extends Exception{

    protected static final String TAG = "protocolException";
	private static final long serialVersionUID = 1L;
	public String msg = null;
	public int nError = 0;
	public static int UNEXPECTED_PROTOCOL_STATE = -101;
	
	
	protected void log(String msg) {
	}
	
	public protocolException() {
		super();
	}
	
	public protocolException(int error) {
		super();
		nError = error;
	}

	/**
	 * The text is kept in msg rather than in the Exception message, so getMessage() returns null
	 * and getExceptionMsg must be used instead.
	 */
	public protocolException(String smsg) {
		msg = smsg ;
		log("msg:"+msg);
	}


    public String getExceptionMsg()
    {
        return msg;
    }
	
    public void setErrorCode(int n){
    	nError = n;
    }
    
    public int getErrorCode(){
    	return nError;
    }

}
