package com.albenor.checkyourmotion.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albenor.checkyourmotion.R;

import java.io.IOException;

@SuppressLint("NewApi")
public class FragmentRecord extends Fragment implements SurfaceHolder.Callback {
	
	Camera camera;
	boolean previewing = false;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
    ImageButton buttonRec;
    private boolean isRecording = false;
    MediaRecorder mMediaRecorder;
    String videoFile;
    /**
     * Top of the reference scale. A refHeight equal to this puts the line at the full preview
     * height.
     */
    float maxRefHeight = 199.9f;
    /**
     * A value of 0 means no reference line is drawn.
     */
    float refHeight = 0f;
    int maxHeight;
    
    public static FragmentRecord newInstance(String videoFileString, Float referenceValue) {
		FragmentRecord fragment = new FragmentRecord();
		 
		//Passing the video file and the reference value as arguments to the fragment 
		Bundle args = new Bundle();
		args.putString("output", videoFileString);
		args.putFloat("referencevalue", referenceValue);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = getCameraInstance();			
		// With no camera to open (busy or missing), the screen closes as cancelled.
		if (camera == null) {
			getActivity().finish();
			return;
		}
		
	    try {
	     camera.setPreviewDisplay(surfaceHolder);
	    } catch (IOException e) {
	     e.printStackTrace();
	    }   
	    camera.startPreview();
	    
	    // Turns the preview by the same 90 degrees as the orientation hint given to the recorder.
	    camera.setDisplayOrientation(90);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	
	@Override
	public View onCreateView(
	    LayoutInflater inflater, 
	    ViewGroup container, 
	    Bundle savedInstanceState) {

	    final View rootView = inflater.inflate(
	        R.layout.fragment_record, container, false);
	    Bundle args = getArguments();
	    videoFile = args.getString("output");
	    refHeight = args.getFloat("referencevalue");
	    surfaceView = (SurfaceView)rootView.findViewById(R.id.camerapreview);
	    surfaceHolder = surfaceView.getHolder();
	    
	    
	    // The camera is opened in surfaceCreated, so it exists only once the surface is ready.
	    surfaceHolder.addCallback(this);	    
	    
	    buttonRec = (ImageButton)rootView.findViewById(R.id.ButtonRec);
	    
	 
	    
	    buttonRec.setOnClickListener(new View.OnClickListener() {

	     @Override
	     public void onClick(View v) {    
	      if(isRecording){
	       
	       // stop recording and release the recorder
	       mMediaRecorder.stop();  // stop the recording
	       // The recorder is null afterwards, and the next recording builds a new one.
	       releaseMediaRecorder();  // release the MediaRecorder object
	       isRecording = false;
	              
	       /**
	        * Once we finish recording we want to show the video, so we call a new fragment that play it.
	        */
	       Fragment fragment = FragmentPlay.newInstance(videoFile, refHeight);
	       FragmentManager fm = getActivity().getSupportFragmentManager();
		   FragmentTransaction ft = fm.beginTransaction();
		   ft.replace(R.id.content, fragment);
		   ft.commit();
	       
	              
	      }else{
	       
	       // On failure prepareVideoRecorder has already released the recorder, so the release
	       // below finds null and does nothing.
	       if(prepareVideoRecorder()){
	      
	        // Camera is available and unlocked, MediaRecorder is prepared,
	        // now you can start recording
	    	buttonRec.setImageResource(R.drawable.ic_action_stop);
	        mMediaRecorder.start();
	        
	        isRecording = true;
	       } else {
	        // prepare didn't work, release the recorder
	        releaseMediaRecorder();
	       }       
	      }
	     }
	    }
	    );

	    
	    ViewTreeObserver vto = surfaceView.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		    	//Set red line in place 
		    	maxHeight = surfaceView.getHeight();
		    	setReferenceLine(rootView);
		               
		    	ViewTreeObserver obs = surfaceView.getViewTreeObserver();
		    	 
		    	// removeOnGlobalLayoutListener exists from API 16. On older versions the listener
		    	// stays and runs again on every layout.
		    	if (Build.VERSION.SDK_INT >= 16) {
		    		obs.removeOnGlobalLayoutListener(this);
		    	}

		    } 
		}); 
	    return rootView;
	}
	
	private void setReferenceLine(View rootView){
		LinearLayout redLine = (LinearLayout) rootView.findViewById(R.id.camera_red_line);
		if(refHeight == 0f){// in case there is no reference line
			View redLineTop = rootView.findViewById(R.id.camera_red_line_top);			
			View redLineBottom = rootView.findViewById(R.id.camera_red_line_bottom);
			redLine.setVisibility(View.GONE);
			redLineTop.setVisibility(View.GONE);
			redLineBottom.setVisibility(View.GONE);
		} else{
			//Scale the reference height to the height of the preview
			int finalHeight = (int)(refHeight * maxHeight / maxRefHeight);		    	
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redLine.getLayoutParams();
			// Only the bottom margin is set, so the line is measured up from the bottom of its
			// parent. The other margins are reset to 0.
			params.setMargins(0, 0, 0, finalHeight);
			redLine.setLayoutParams(params);
		}		
	}
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    // The recorder is released here, before the camera is released in onStop.
	    releaseMediaRecorder();       // if you are using MediaRecorder, release it first
	    // A recording cut off here is over, so the next tap starts a new one.
	    isRecording = false;
	    buttonRec.setImageResource(android.R.drawable.ic_menu_camera);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The camera is opened again the next time the surface is created. It is null when the
		// surface was never created or the camera could not be opened.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
	}
	private boolean prepareVideoRecorder(){

	    // Order matters. Camera, then sources, then profile, then output and preview, then
	    // prepare. MediaRecorder throws IllegalStateException when called out of order.
	    mMediaRecorder = new MediaRecorder();

	    // Step 1: Unlock and set camera to MediaRecorder
	    
	    
	    camera.unlock();
	    mMediaRecorder.setCamera(camera);
	    

	    // Step 2: Set sources
	    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
	    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

	    // Step 3: Set a CamcorderProfile
	    mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

	    // Step 4: Set the output file and the preview surface
	    mMediaRecorder.setOutputFile(videoFile);
	    
	    mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
	    // Tags the file so players rotate it 90 degrees, matching the preview orientation.
	    mMediaRecorder.setOrientationHint(90);

	    // Step 5: Prepare configured MediaRecorder
	    try {
	        mMediaRecorder.prepare();
	    } catch (IllegalStateException e) {
	        Log.d("CustomCameraActivity", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
	        releaseMediaRecorder();
	        return false;
	    } catch (IOException e) {
	        Log.d("CustomCameraActivity", "IOException preparing MediaRecorder: " + e.getMessage());
	        releaseMediaRecorder();
	        return false;
	    }
	    return true;
	}

	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        c = Camera.open(); // attempt to get a Camera instance
	        
	    }
	    catch (Exception e){
	        e.printStackTrace();
	    }
	    // Null when Camera.open throws.
	    return c; // returns null if camera is unavailable
	}
	
	/**
	 * Does nothing once the recorder is null, so it may be called more than once.
	 */
	private void releaseMediaRecorder(){
	    if (mMediaRecorder != null) {
	        mMediaRecorder.reset();   // clear recorder configuration
	        mMediaRecorder.release(); // release the recorder object
	        mMediaRecorder = null;
	    }
	}
}
