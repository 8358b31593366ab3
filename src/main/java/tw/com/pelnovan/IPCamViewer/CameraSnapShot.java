/*
 * Sends the camera snapshot command off the UI thread. A response containing "ok" in any letter
 * case shows a success toast; anything else, including null, shows a failure toast. If the context
 * is MainAct and its current fragment is the stream player, that fragment is then allowed to take
 * photos again.
 */
package tw.com.pelnovan.IPCamViewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.fragment.StreamPlayerFragment;

import java.net.URL;

public class CameraSnapShot extends AsyncTask<URL, Integer, String>
{
	String TAG = "CameraSnapShot";
	private Context context;

	public CameraSnapShot(Context _context)
	{
		context = _context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(URL... urls)
	{
		URL url = CameraCommand.commandCameraSnapshotUrl();
		if (url != null)
		{
			String result = CameraCommand.sendRequest(url);
			return result;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		Log.d(TAG, "snapshot response:"+result);
		if (result != null && result.toLowerCase().contains("ok")) {
			Application.getInstance().showToast(R.string.tip_remote_photo_success);
		}else {
			Application.getInstance().showToast(R.string.tip_remote_photo_failure);
		}

		// Other contexts only get the toast.
		if(context instanceof MainAct) {
			Fragment playFrag = ((MainAct) context).mainFragmentManager.mCurrentFragment;
			if(playFrag instanceof StreamPlayerFragment) {
				((StreamPlayerFragment) playFrag).allowTakePhoto(true);
			}
		}

		super.onPostExecute(result);
	}
}
