/*
 * Holds one shared MediaPlayer and a playing flag for story pages; releasePlayer releases the
 * player only while that flag is 1.
 */
package com.brivalia.puss_in_boots_en;

import android.media.MediaPlayer;

public class SingleTon
{
	private static SingleTon _instance = null;
	MediaPlayer mp = null;
	int isplaying = 0;
	private SingleTon()
	{

	}
	
	public synchronized static SingleTon getInstance()
	{
		if(_instance==null)
		{
			_instance = new SingleTon();
		}
		return _instance;
	}
	
	public void releasePlayer()
	{
		if(isplaying ==1)
		{
			isplaying=0;
			mp.release();
		}
	}
}
