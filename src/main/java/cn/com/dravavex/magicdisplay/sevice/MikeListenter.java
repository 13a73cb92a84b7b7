/*
 * No-op callback base; subclasses override only the hooks they need.
 */
package cn.com.dravavex.magicdisplay.sevice;

public abstract class MikeListenter {
       /**
        * on short[] catch listener
        */
       public void onStart(short[] readBuffer){};
       public void onPause(){};
}
