/*
 * A Runnable that the controller posts with a delay to hide its controls.
 */
package cn.veldatia.gcw.view.widgets;

class HideControlsTask implements  Runnable{
    final VideoControllerView owner;
    HideControlsTask(VideoControllerView owner){
        this.owner=owner;
    }
    @Override
    public void run() {
        owner.hideControls();
    }

}
