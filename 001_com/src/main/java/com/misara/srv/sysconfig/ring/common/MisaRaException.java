/*
 * Checked exception that carries a message, a cause, both or neither; each constructor passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.misara.srv.sysconfig.ring.common;

public class MisaRaException extends Exception {
	
    private static final long serialVersionUID = 4672882895819200859L;

    public MisaRaException()
    {
    	super();
    }

    public MisaRaException(String message)
    {
        super(message);
    }

    public MisaRaException(Throwable cause)
    {
        super(cause);
    }

    public MisaRaException(String mesg, Throwable cause)
    {
        super(mesg, cause);
        
    }
    
}
