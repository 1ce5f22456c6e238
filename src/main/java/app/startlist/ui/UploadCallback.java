/*
 * Callback pair reporting an upload's outcome: success, or failure with a message.
 */
package app.startlist.ui;

public interface UploadCallback {
	void onSuccess();
	void onError(String message);
}
