/*
 * Asks the camera for its record status off the main thread, then stores the parsed status in
 * Application.mRecordStatus on the main thread and may act on it. The operation code picks the
 * action: 1 sends the record command only when not recording, 2 only when recording, and any other
 * value just updates the status. Both actions send the same record command URL.
 */
package com.renvevel.aiproforremote.function;

import android.os.AsyncTask;

import com.renvevel.aiproforremote.app.Application;

import java.net.URL;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class GetRecordStatus extends AsyncTask<URL, Integer, String> {
    int mOperation = 0;
    public GetRecordStatus(){}

    public GetRecordStatus(int operation){
        mOperation = operation;
    }
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The passed URLs are ignored; the status URL comes from CameraCommand, and null is returned
     * when it cannot be built.
     */
    @Override
    protected String doInBackground(URL... params) {
        // Get Record status
        URL url = CameraCommand.commandRecordStatusUrl();
        if (url != null) {
            return CameraCommand.sendRequest(url);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != result) {
            try {
                // Takes the text after "Camera.Preview.MJPEG.status.record=" up to the line
                // separator, so "...record=Recording" followed by a newline gives "Recording". A
                // reply without the key throws, the exception is caught below, and the old status
                // is kept.
                Application.mRecordStatus = result.split("Camera.Preview.MJPEG.status.record=")[1]
                        .split(System.getProperty("line.separator"))[0];
                switch(mOperation){
                    case 1:
                        if (!Application.mRecordStatus.equals("Recording")) {
                            // Start Record
                            URL url = CameraCommand.commandCameraRecordUrl();
                            if (url != null) {
                                new CameraCommand.SendRequest(false).execute(url);
                            }
                        }
                        break;
                    case 2:
                        if (Application.mRecordStatus.equals("Recording")) {
                            // Stop Record
                            URL url = CameraCommand.commandCameraRecordUrl();
                            if (url != null) {
                                new CameraCommand.SendRequest(false).execute(url);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }
}
