/*
 * Callback with one method for each share outcome: success, failure or cancel.
 */
package com.pingan.aijia.utils.share;

public interface ShareListener {

    public void onSuccess();

    public void onFail();

    public void onCancel();

}
