/*
 * Holds one shot's measurements, all as strings exactly as received. shotFlag selects which rows
 * are shown, and clubNo and ballFlight are parsed as indexes into string arrays.
 */
package com.calvoto.globalgs.lesson.menu.shotdata;

import java.io.Serializable;

public class ShotData implements Serializable{
	
	public String shotFlag;
	
	public String distance;
	
	public String directionAngle;
	
	public String topHeight;
	
	public String ipDistanceOut;
	
	public String carry;
	
	public String ballSpeed;
	
	public String ballAngle;
	
	public String faceAngle;
	
	public String spinBack;
	
	public String spinSide;
	
	public String ballFlight;
	
	public String clubCode;
	
	public String clubType;
	
	public String clubNo;
	
	public String clubName;
}
