/*
 * Stand-in for the phone's SMS API (javax.wireless.messaging), which no registry serves: only the
 * members that ThievesDenCanvas.sendSms calls.
 */
package javax.wireless.messaging;

/**
 * Only the setter: the JSR 120 TextMessage also has getPayloadText.
 */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
