/*
 * Event object carrying one UploadResult in its public homePage field.
 */
package com.galvonex.checkin.event;

import com.galvonex.checkin.homepage.UploadResult;

public class HomePageEvent {
	public HomePageEvent(UploadResult homePage) {
		this.homePage = homePage;
	}
	
	public UploadResult homePage;
}
