/*
 * Plays back a just-recorded video and lets the user retake or accept it. newInstance packs the
 * file path and the reference height into the fragment arguments, and onCreateView reads them and
 * points the VideoView at the file. The play button, taps on the video and the end of the clip all
 * call playPauseVideo, which flips the shared playing flag. Cancel swaps in a FragmentRecord with
 * the same path and height, so a retake writes over the same file; accept ends the host activity
 * with RESULT_OK.
 */
package com.albenor.checkyourmotion.camera;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.albenor.checkyourmotion.R;

public class FragmentPlay extends Fragment {
	    
    Button buttonPlay;
    String videoFile;
    /**
     * Not used for playback; it is kept only so a retake can hand it back to FragmentRecord.
     */
    Float refHeight;
    ImageView imageView;
    BitmapDrawable bitmapDrawable;
    VideoView videoView;
    ImageButton buttonCancel;
    ImageButton buttonAccept;
    /**
     * playPauseVideo hides the play button when it sets this to true and shows the button when it
     * sets it to false.
     */
    boolean playing = false;
    
    //Touch gesture detector
    GestureDetector mGestureDetector;
    
    public static FragmentPlay newInstance(String file, Float referenceValue) {
		FragmentPlay fragment = new FragmentPlay();
		 
		//Passing the video file and the reference value as arguments to the fragment
		Bundle args = new Bundle();
		// FragmentRecord reads the same two keys, which lets the two fragments pass the path and
		// height back and forth.
		args.putString("output", file);
		args.putFloat("referencevalue", referenceValue);
		fragment.setArguments(args);
		
		return fragment;
	}
    
    @Override
    public View onCreateView(
        LayoutInflater inflater, 
        ViewGroup container, 
        Bundle savedInstanceState) {

        View rootView = inflater.inflate(
            R.layout.fragment_play_video, container, false);
        Bundle args = getArguments();
        videoFile = args.getString("output");
        refHeight = args.getFloat("referencevalue");
        videoView = (VideoView) rootView.findViewById(R.id.VideoView);        
        
        videoView.setVideoPath(videoFile); 
        
        buttonPlay = (Button)rootView.findViewById(R.id.button_play);
        
        buttonPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Start the Video Player

				playPauseVideo();

			}});
        videoView.seekTo(100);
        //Touch detector to play or pause at tap
        mGestureDetector = new GestureDetector(getActivity(), mGestureListener);
        View.OnTouchListener mTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	FragmentPlay.this.mGestureDetector.onTouchEvent(event);
                // Returning true keeps the rest of each touch sequence coming after the down
                // event, and the detector needs that to recognise a tap.
                return true;
            }
        };
        
        videoView.setOnTouchListener(mTouchListener);
        
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Forcing the flag to true makes playPauseVideo take its pause branch: the play
				// button reappears and playing becomes false, so the next tap or button press
				// starts the clip again.
				playing = true;
				playPauseVideo();				
			}
        	
        }); 
        
        buttonCancel = (ImageButton)rootView.findViewById(R.id.image_button_video_cancel);
        
        buttonCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Show camera fragment to record the video again
				Fragment fragment = FragmentRecord.newInstance(videoFile, refHeight);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content, fragment);
				ft.commit();
			}
        	
        });
        
        buttonAccept = (ImageButton)rootView.findViewById(R.id.image_button_video_accept);
        
        buttonAccept.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Accept the recorded video and close the activity
				FragmentActivity camera = getActivity();
				// Only the result code goes back, with no data intent; the video stays at the path
				// it was recorded to.
				camera.setResult(FragmentActivity.RESULT_OK);
				camera.finish();
				
			}
        	
        });
        
        return rootView;
    }
    
    private void playPauseVideo(){
    	//Check the playing variable to show or hide the button and play or pause
    	if(playing) {
    		buttonPlay.setVisibility(View.VISIBLE);
    		playing = false;
    		videoView.pause();
    	} else {
    		buttonPlay.setVisibility(View.GONE);
    		playing = true;
    		videoView.start();
    	}
    }
    
  //Gesture detector for tap to play or pause
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        
        // This fires only once a tap is known not to be part of a double tap, so a double tap does
        // not toggle playback. The listener is a field initializer, so it already exists when
        // onCreateView builds the detector.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	playPauseVideo();
            return true;
        }
    };
}
