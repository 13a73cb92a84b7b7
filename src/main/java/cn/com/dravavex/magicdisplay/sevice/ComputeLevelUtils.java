/*
 * Maps one audio amplitude to a lamp brightness by placing it inside a moving window between a
 * running maximum and a running minimum. Each call first narrows the window, then widens it to
 * include the new sample, clamps it and scales the result to 0..255. The two static fields are the
 * only state, and both methods read and update them.
 */
package cn.com.dravavex.magicdisplay.sevice;

/**
 *动态配置亮度
 */
public class ComputeLevelUtils {
	
	/**
	 * Zero means the bound is not set yet. The next call then takes the amplitude itself.
	 */
	private static float mMaxLevel = 0;  
    private static float mMinLevel = 0;  
      
    /**
     * 处理算法，动态配置亮度
     * 
     * @param audioAmplitude
     * @param MAX_LEVEL
     * @return level in the range 20..255
     */  
    public static short computeLevel(short audioAmplitude,short MAX_LEVEL) {  
       
        short levelOfLampLight = 0;  
          
        
        float k1 = 0.1f;  
        float k2 = 0.08f;  
        // The maximum shrinks by 10% and the minimum grows by 8% on each call, so older peaks
        // fade. Example: max 100 and min 100 become 90 and 108.
        if(mMaxLevel > 0){  
            mMaxLevel -= k1 * mMaxLevel;  
        } 
        
        if(mMinLevel > 0){  
            mMinLevel += k2 * mMinLevel;  
        }  
          
        if(mMaxLevel == 0 || mMaxLevel <= audioAmplitude)  
            mMaxLevel = audioAmplitude;  
        if(mMinLevel == 0 || mMinLevel > audioAmplitude)  
            mMinLevel = audioAmplitude;  
        
       
        
        // These clamps keep the maximum at least 20% and the minimum at most 85% of MAX_LEVEL.
        // With MAX_LEVEL 255 the limits are 51 and 216.75.
        if(mMaxLevel < MAX_LEVEL * 0.2f) 
            mMaxLevel = MAX_LEVEL * 0.2f;  
        if(mMinLevel > MAX_LEVEL * 0.85f)  
            mMinLevel = MAX_LEVEL * 0.85f;  
          
        float fLampLevel = (float) 0.0;  
        
        float preLevel = audioAmplitude * 0.1f;
        // An amplitude at the maximum yields MAX_LEVEL. With max 90, min 54 and amplitude 90: 9 +
        // 1 * 246 = 255.
        if(mMaxLevel != 0)
            fLampLevel = preLevel + ((audioAmplitude - mMinLevel) / (mMaxLevel - mMinLevel)) * (MAX_LEVEL - preLevel);    
        else  
      
            fLampLevel = audioAmplitude / MAX_LEVEL;  
        // Example: an amplitude of 50 at the minimum gives fLampLevel 5, so 5 / 255 * 255 = 5,
        // which the floor below raises to 20.
        levelOfLampLight = (short)(fLampLevel / MAX_LEVEL * 255);  
        
        if(levelOfLampLight <20){
        	levelOfLampLight =20;
        }
        return levelOfLampLight;  
	}
    
    /**
     * Runs the same steps on the same static fields, so calling it also moves the window that
     * computeLevel uses.
     */
    private short computeLevel2(short audioAmplitude,short MAX_LEVEL) {  
        
        short levelOfLampLight = 0;  
          
        float k1 = 0.1f;  
        float k2 = 0.08f;  
        if(mMaxLevel > 0) 
            mMaxLevel -= k1 * mMaxLevel;  
        if(mMinLevel > 0)  
            mMinLevel += k2 * mMinLevel;  
          
        if(mMaxLevel == 0 || mMaxLevel <= audioAmplitude)  
            mMaxLevel = audioAmplitude;  
        if(mMinLevel == 0 || mMinLevel > audioAmplitude)  
            mMinLevel = audioAmplitude;  
          
        if(mMaxLevel < MAX_LEVEL * 0.2f)  
            mMaxLevel = MAX_LEVEL * 0.2f;  
        if(mMinLevel > MAX_LEVEL * 0.85f)  
            mMinLevel = MAX_LEVEL * 0.85f;  
          
        float fLampLevel = (float) 0.0;  
          
        float preLevel = audioAmplitude * 0.1f;  
          
        if(mMaxLevel != 0)  
            fLampLevel = preLevel + ((audioAmplitude - mMinLevel) / (mMaxLevel - mMinLevel)) * (MAX_LEVEL - preLevel);    
        else  
        	fLampLevel = audioAmplitude / MAX_LEVEL;  
        
        levelOfLampLight = (short)(fLampLevel / MAX_LEVEL * 255);  
        if(levelOfLampLight <20){
        	levelOfLampLight =20;
        }
        return levelOfLampLight;  
	}

}
