package com.seldanix.scan;

/**
 * All-in-one scanning state machine
 */
enum ScanState {
	
	/**
	 * Only three states, declared in the order PREVIEW, SUCCESS, DONE.
	 */
	PREVIEW,
	SUCCESS,
	DONE
	
}
