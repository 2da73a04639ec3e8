package com.game.cargoman;

/**
 * Holds sprite and event type codes plus the link indices that sprites share; -1 in a link field
 * means nothing is linked.
 */
public abstract class GameTypes   {

	// Types of sprite
	public static final int UNKOWNSPRITE = 0;
		            
	// Normal Sprite types
	public static final int SHIP			= 1;
	public static final int CRANE			= 2;
	public static final int CONTAINER		= 3;
	public static final int UNLOADER		= 4;
	public static final int ACM				= 5;
	public static final int CARGOPLATFORM	= 6;
	// Storage crane (Bridge crane) at the storage..
	public static final int STORAGECRANE 	= 7;
	// Parking space for Acm's
	public static final int PARKING 		= 8;
	// Loader crane (Bridge crane)
	public static final int LOADERCRANE 	= 9;
	// Parked cargo from where it can be taken
	public static final int ROLERCARGO 		= 10;
		            
	// event types	(0 is No event)
	public static final int NO_EVENT 				=	0;
	/**
	 * Event codes are independent of sprite type codes and only need to be distinct from one
	 * another; 0 is kept for NO_EVENT.
	 */
	public static final int LINK_LOADER_CRANE 		=	9;
	public static final int LINK_HARBOR_CRANE 		=	10;
	public static final int LINK_STORAGE_CRANE 		=	5;
	public static final int UNLOADER_READY_TOLINK_CON 	=	8;
	public static final int UNLOADER_READY_TO_UNLOAD 	=	11;
	// push on the acm if it's time to move to ne dock
	public static final int SC_DO_EMPTY = 4;
	// Move on the new location because the storage crane has taken it from the acm
	public static final int ACM_GO_TO_PARKING = 6;
	// container placed on an an Acm
	public static final int ACM_CONTAINER_PLACED = 16;
	// No more containers on the way
	public static final int ACM_WAIT_FOR_CONTAINER = 15;
	// Acm has arrived under a loader
	public static final int ACM_UNDER_LOADER = 1;
	// Make a new link between crane and platform
	public static final int LINK_CRANE_TO_PLATFORM = 13;
	// Move the crane to where the user has clicked....	
	public static final int MOVE_CRANE = 12;
	// Unloader has placed its container
	public static final int UNL_PLACED_CONTAINER_ON_PLATFORM = 2;
	// Unloader has to let go of its container
	public static final int UNL_DISCONNECT_CONTAINER = 3;
	// Container get on a unloader because we want to place it on an Acm
	public static final int UNLOADER_GET_CONTAINER = 14;
	
		                                      				
	// Pointer to a ship this can be any othe Sprite
	public int mShip;
	// Pointer to a ACM this can be any othe Sprite
	public int mAcm;
	// Pointer to a Container, this is the total count for the Acm
	public int mContainer;
	// Pointer to a Crane this can be any othe Sprite
	public int mCrane;
	// Pointer to a loader crane 
	public int mLoaderCrane;
	// Pointer to a Unloader this can be any othe Sprite
	public int mUnloader;
	// Pointer to a Storage Crane 
	public int mStorageCrane;
	// Pointer to a Cargoplatform 
	public int mCargoPlatform;
	// Pointer to a Parking space for Acm's 
	public int mParking;
	// Pointer to a parked Cargo from where it can be taken 
	public int mRolerCargo;
	
	
	/**
	 * Link fields hold indices into this thread's mSpriteList, not object references.
	 */
	public GameView.GameThread mGameThread;
	
    public void LinkRolerParking(int rolercargo) {
    	mRolerCargo = rolercargo;
   }
    public void LinkLoaderCrane(int loadercrane) {
    	mLoaderCrane = loadercrane;
   }
    public void LinkContainer(int con) {
    	mContainer = con;
   }
	// Just link the parking to the parent
    public void LinkParking(int parking) {
    	mParking = parking;
   }
	// Just unlink the container from the parent
    public void UnlinkContainer(int con) {
    	// The argument is ignored; whatever container is linked is cleared.
    	mContainer = -1;
   }
    public void LinkUnloader(int unloader) {
    	mUnloader = unloader;
   }
    public void UnlinkUnloader() {
    	mUnloader = -1;
   }
    public void LinkAcm(int acm) {
    	mAcm = acm;
   }
	// Just link the storage crane to the parent
    public void LinkStorageCrane(int storagecrane) {
    	mStorageCrane = storagecrane;
   }
	// Just link the ship to the parent
    public void LinkShip(int ship) {
    	mShip = ship;
   }
	// Just unlink the ship from the parent
    public void UnlinkShip() {
    	mShip = -1;
   }
    public void LinkCrane(int crane) {
    	mCrane = crane;
   }
    public void UnlinkCrane() {
    	mCrane = -1;
   }
	// Just link the cargoplatform to the parent
    public void LinkCargoPlatform(int cargoplatform) {
    	mCargoPlatform = cargoplatform;
   }
	// Just unlink the cargoplatform from the parent
    public void UnlinkCargoPlatform() {
    	mCargoPlatform = -1;
   }


}
