/*
 * Turns vertical scroll gestures into up or down calls on every registered IScrollEvent, in the
 * order they were added, then returns the base class result.
 */
package br.com.brarirex.forcadevenda.utilities.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private List<IScrollEvent> scrollEvents = new ArrayList<>();


    public void addScrollEvent(IScrollEvent scrollEvent)
    {
        this.scrollEvents.add(scrollEvent);
    }

    public void removeScrollEvent(IScrollEvent scrollEvent)
    {
        this.scrollEvents.remove(scrollEvent);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY)
    {
        // distanceY is the previous Y minus the current Y, so moving from 300 to 320 gives -20 and
        // fires onScrollDown; zero fires nothing.
        if(distanceY < 0f)
            onScrollDown();
        else if (distanceY > 0f)
            onScrollUp();

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private void onScrollUp()
    {
        for(IScrollEvent scrollEvent : scrollEvents)
            scrollEvent.onScrollUp();
    }

    private void onScrollDown()
    {
        for(IScrollEvent scrollEvent : scrollEvents)
            scrollEvent.onScrollDown();
    }


    public interface IScrollEvent
    {
        void onScrollUp();

        void onScrollDown();
    }
}
