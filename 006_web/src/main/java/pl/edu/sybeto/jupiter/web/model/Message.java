/*
 * Envelope for pushed messages: the payload, the sender's token signature (which may be null) and
 * a timestamp fixed when the message is created.
 */
package pl.edu.sybeto.jupiter.web.model;

import java.util.Date;

public class Message<T> {
	
	private final T payload;
	private final String signature;
	private final Date timestamp = new Date();
	
	public Message(T payload, String signature) {
		this.payload = payload;
		this.signature = signature;
	}
	
	public T getPayload() {
		return payload;
	}

	public String getSignature() {
		return signature;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
}
