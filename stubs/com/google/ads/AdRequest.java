//Stand-in for the old ad library's AdRequest: no ad service is rebuilt here
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
