/*
 * Converts a drawable resource into a packed 1-bit pixel buffer and sends it to a BLE device in a
 * three-step exchange. sendImage encodes the image according to the given width. It stores the
 * bytes and the caller's listener per device in two maps, then writes an encrypted start command
 * carrying the data length. The inner listener, registered with the shared BleManager when the
 * singleton is built, decodes each notification. On the start acknowledgement it streams the
 * buffer in 16-byte packets and writes a finish command; on the completion acknowledgement it
 * calls the listener and drops both map entries.
 */
package cn.com.dravavex.magicdisplay.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.util.ByteUtils;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;
import com.cdbwsoft.library.ble.BleListener;
import com.cdbwsoft.library.ble.BleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 图片协议
 */

public class ImageAgreement {
	private static final String TAG = "ImageAgreement";
	/**
	 * Created lazily by getInstance; since the constructor registers a listener, each instance
	 * registers exactly once.
	 */
	public static ImageAgreement instance;
	/**
	 * Read when the singleton is built, so MainPresenter must already hold a manager before the
	 * first getInstance call.
	 */
	BleManager bleManager = MainPresenter.getBleManager();
	BleListenerImpl bleListener;
	
	/**
	 * Pending encoded image per device, set by sendImage and removed on the completion reply; a
	 * second sendImage for the same device before then replaces the buffer.
	 */
	Map<BleDevice, byte[]> dataMap = new HashMap<>();
	/**
	 * Callback per device, stored and removed together with dataMap; onChanged ignores a device
	 * missing from either map.
	 */
	Map<BleDevice, ImageAgreementListener> listenerMap = new HashMap<>();
	
	public static ImageAgreement getInstance() {
		if (null == instance) {
			instance = new ImageAgreement();
		}
		return instance;
	}
	
	private ImageAgreement() {
		bleListener = new BleListenerImpl();
		bleManager.registerBleListener(bleListener);
	}
	
	/**
	 * 发送图片
	 *
	 * @param width
	 * @param context
	 * @param imgRes
	 * @param imageAgreementListener
	 */
	public void sendImage(Device device,
	                      int width, boolean isFlick,
	                      Context context, int imgRes,
	                      ImageAgreement.ImageAgreementListener imageAgreementListener) {
		BleDevice bleDevice = device.getBleDevice();
		byte[] dataBs = getBitmapBytes(width, context, imgRes);
		LogUtil.d("====dataBs:" + dataBs);
		// When no encoder matches the width, nothing is stored or sent, so the listener is never
		// called.
		if (null == dataBs) {
			return;
		}
		dataMap.put(bleDevice, dataBs);
		listenerMap.put(bleDevice, imageAgreementListener);
		
		// The pixel data itself goes out only after the device acknowledges this command, inside
		// onChanged.
		sendSendDataCommand(bleDevice, dataBs.length, isFlick);
	}
	
	/**
	 * 获取图片字节数据
	 *
	 * @param context
	 */
	private byte[] getBitmapBytes(int width, Context context, int imgRes) {
		byte[] dataBs = null;
		// 5360 and 536 share one encoder, and 12480 and 1248 share another. Any other width leaves
		// dataBs null. Only the 1664 path catches exceptions, and a caught one also yields null.
		switch (width) {
			case 5360:
			case 536:
				dataBs = getBitmapBytes536(context.getResources(), imgRes);
				break;
			case 12480:
			case 1248:
				dataBs = getBitmapBytes1248(context.getResources(), imgRes);
				break;
			case 1664:
				try {
					dataBs = getBitmapBytes1664(context.getResources(), imgRes);
					LogUtil.d("dataBs:" + dataBs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		return dataBs;
	}
	
	/**
	 * Packs each pixel column into one byte. A pixel is lit when any channel is at least 128, and
	 * row h sets bit 0x10 >> (h % 5). Rows 5 and up wrap onto the same five bits, so lit rows 0
	 * and 8 give 0x10 | 0x02 = 0x12. The output length equals the bitmap width. inScaled is off so
	 * the decoded size matches the resource's pixels rather than the screen density.
	 */
	private byte[] getBitmapBytes536(Resources resources, int imgRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;//关闭缩放
		Bitmap bitmap = BitmapFactory.decodeResource(resources, imgRes, options);
		
		int width = bitmap.getWidth();
		int heigh = bitmap.getHeight();
		byte[] byte1s = new byte[width];
		for (int i = 0; i < width; i++) {
			for (int h = 0; h < heigh; h++) {
				int pxiel = bitmap.getPixel(i, h);
				int red = Color.red(pxiel);
				int green = Color.green(pxiel);
				int blue = Color.blue(pxiel);
				if (128 <= red || 128 <= green || 128 <= blue) {
					switch (h % 5) {
						case 0:
							byte1s[i] = (byte) (byte1s[i] | (byte) 0x10);
							break;
						case 1:
							byte1s[i] = (byte) (byte1s[i] | (byte) 0x08);
							break;
						case 2:
							byte1s[i] = (byte) (byte1s[i] | (byte) 0x04);
							break;
						case 3:
							byte1s[i] = (byte) (byte1s[i] | (byte) 0x02);
							break;
						case 4:
							byte1s[i] = (byte) (byte1s[i] | (byte) 0x01);
							break;
						default:
							break;
					}
				}
			}
		}
		return byte1s;
	}
	
	/**
	 * 获取Bitmap，像素点的check数据
	 *
	 * @param bitmap
	 * @return
	 */
	private byte[][] getBitmapPointCheckData1248(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int heigh = bitmap.getHeight();
		byte[][] byte0s = new byte[width][heigh];
		
		// Grid indexed [column][row]; a cell is 1 when any channel exceeds 128, so a pixel at
		// exactly 128 stays 0 here, unlike the >= test in the 536 encoder.
		for (int i = 0; i < width; i++) {
			for (int h = 0; h < heigh; h++) {
				int pxiel = bitmap.getPixel(i, h);
				int red = Color.red(pxiel);
				int green = Color.green(pxiel);
				int blue = Color.blue(pxiel);
				if (128 < red || 128 < green || 128 < blue) {
					byte0s[i][h] = 1;
				}
			}
		}
		return byte0s;
	}
	
	/**
	 * 通过1248的check数组，得到字节数据(一维为12)
	 *
	 * @param check1248
	 * @return
	 */
	private static byte[] getBitmapData1248(byte[][] check1248) {
		// Output is fixed at 72 bytes. Each pair of columns yields three bytes, so 24 pairs (48
		// columns) fit.
		int scrcorlnum = 12;
		byte[] byte1s = new byte[scrcorlnum * 6];
		
		// byte0 and byte1 carry over from an even-index column to the following odd-index one,
		// which completes and writes the triple.
		byte byte0 = 0;
		byte byte1 = 0;
		byte byte2 = 0;
		
		for (int col = 0; col < check1248.length; col++) {
			// Despite the name, iseven is true for odd indices (1, 3, ...); index 0 takes the
			// first branch.
			boolean iseven = col % 2 == 0 ? false : true;            //是否为偶数，第一列为奇数列，第二列为偶数列
			
			byte[] lie_byte = check1248[col];
			// First column of a pair: rows 0-7 fill byte0 from bit 0x80 down, and rows 8-11 fill
			// the high nibble of byte1. Rows 12 and beyond fall to default and are dropped.
			if (iseven == false) {
				//如果为奇数列，则存入byte0、byte1
				byte0 = 0;
				byte1 = 0;
				for (int i = 0; i < lie_byte.length; i++) {
					if (lie_byte[i] == 1) {
						switch (i) {
							case 0:
								byte0 = (byte) (byte0 | (byte) 0x80);
								break;
							case 1:
								byte0 = (byte) (byte0 | (byte) 0x40);
								break;
							case 2:
								byte0 = (byte) (byte0 | (byte) 0x20);
								break;
							case 3:
								byte0 = (byte) (byte0 | (byte) 0x10);
								break;
							case 4:
								byte0 = (byte) (byte0 | (byte) 0x08);
								break;
							case 5:
								byte0 = (byte) (byte0 | (byte) 0x04);
								break;
							case 6:
								byte0 = (byte) (byte0 | (byte) 0x02);
								break;
							case 7:
								byte0 = (byte) (byte0 | (byte) 0x01);
								break;
							
							case 8:
								byte1 = (byte) (byte1 | (byte) 0x80);
								break;
							case 9:
								byte1 = (byte) (byte1 | (byte) 0x40);
								break;
							case 10:
								byte1 = (byte) (byte1 | (byte) 0x20);
								break;
							case 11:
								byte1 = (byte) (byte1 | (byte) 0x10);
								break;
							default:
								break;
						}
					}
				}
				
			} else if (iseven == true) {
				//如果为偶数列，则存入byte1、byte2
				byte byte2_f = 0;
				// Second column of a pair: rows 0-7 fill byte2 and rows 8-11 fill the low nibble
				// of byte1, so byte1 holds the bottom four rows of both columns.
				for (int i = 0; i < lie_byte.length; i++) {
					if (lie_byte[i] == 1) {
						switch (i) {
							case 0:
								byte2_f = (byte) (byte2_f | (byte) 0x80);
								break;
							case 1:
								byte2_f = (byte) (byte2_f | (byte) 0x40);
								break;
							case 2:
								byte2_f = (byte) (byte2_f | (byte) 0x20);
								break;
							case 3:
								byte2_f = (byte) (byte2_f | (byte) 0x10);
								break;
							case 4:
								byte2_f = (byte) (byte2_f | (byte) 0x08);
								break;
							case 5:
								byte2_f = (byte) (byte2_f | (byte) 0x04);
								break;
							case 6:
								byte2_f = (byte) (byte2_f | (byte) 0x02);
								break;
							case 7:
								byte2_f = (byte) (byte2_f | (byte) 0x01);
								break;
							
							case 8:
								byte1 = (byte) (byte1 | (byte) 0x08);
								break;
							case 9:
								byte1 = (byte) (byte1 | (byte) 0x04);
								break;
							case 10:
								byte1 = (byte) (byte1 | (byte) 0x02);
								break;
							case 11:
								byte1 = (byte) (byte1 | (byte) 0x01);
								break;
							default:
								break;
						}
					}
				}
				byte2 = byte2_f;
				
				// The triple for a pair lands at offset col / 2 * 3. For example, column 0 with
				// rows 0 and 8 lit plus column 1 with row 11 lit gives 0x80, 0x81, 0x00 at offsets
				// 0 to 2. With an odd column count the last column is encoded but never written.
				byte1s[col / 2 * 3] = byte0;
				byte1s[col / 2 * 3 + 1] = byte1;
				byte1s[col / 2 * 3 + 2] = byte2;
				
				byte0 = 0;
				byte1 = 0;
				byte2 = 0;
			}
		}
		return byte1s;
	}
	
	/**
	 * 获取字节块数据
	 *
	 * @param resources
	 * @param imgRes
	 * @return
	 */
	private byte[] getBitmapBytes1248(Resources resources, int imgRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;//关闭缩放
		Bitmap bitmap = BitmapFactory.decodeResource(resources, imgRes, options);
		
		// 获取Bitmap，像素点的check数据
		byte[][] check = getBitmapPointCheckData1248(bitmap);
		
		// 通过check数据，得到字节数据
		byte[] data = getBitmapData1248(check);
		
		return data;
	}
	
	/**
	 * Same decode-then-pack pipeline as the 1248 path, with two bytes per column instead of three
	 * per column pair.
	 */
	private byte[] getBitmapBytes1664(Resources resources, int imgRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;//关闭缩放
		Bitmap bitmap = BitmapFactory.decodeResource(resources, imgRes, options);
		
		// 获取Bitmap，像素点的check数据
		byte[][] check = getBitmapPointCheckData1664(bitmap);
		
		// 通过check数据，得到字节数据
		byte[] data = getBitmapData1664(check);
		
		return data;
	}
	
	/**
	 * Same [column][row] grid and > 128 threshold as getBitmapPointCheckData1248.
	 */
	private byte[][] getBitmapPointCheckData1664(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int heigh = bitmap.getHeight();
		byte[][] byte0s = new byte[width][heigh];
		
		for (int i = 0; i < width; i++) {
			for (int h = 0; h < heigh; h++) {
				int pxiel = bitmap.getPixel(i, h);
				int red = Color.red(pxiel);
				int green = Color.green(pxiel);
				int blue = Color.blue(pxiel);
				if (128 < red || 128 < green || 128 < blue) {
					byte0s[i][h] = 1;
				}
			}
		}
		return byte0s;
	}
	
	private static byte[] getBitmapData1664(byte[][] check1664) {
		// Fixed at 128 bytes, two per column, which fits 64 columns.
		byte[] byte1s = new byte[128];
		
		//每列有16个像素点，每列存为两个字节
		for (int col = 0; col < check1664.length; col++) {
			byte[] lie_byte = check1664[col];
			
			byte byte0_f = 0;
			byte byte1_f = 0;
			
			// Row i sets bit 0x80 >> i in the first byte for rows 0-7, and 0x80 >> (i - 8) in the
			// second byte for rows 8-15; later rows are ignored.
			for (int i = 0; i < lie_byte.length; i++) {
				if (lie_byte[i] == 1) {
					switch (i) {
						case 0:
							byte0_f = (byte) (byte0_f | (byte) 0x80);
							break;
						case 1:
							byte0_f = (byte) (byte0_f | (byte) 0x40);
							break;
						case 2:
							byte0_f = (byte) (byte0_f | (byte) 0x20);
							break;
						case 3:
							byte0_f = (byte) (byte0_f | (byte) 0x10);
							break;
						case 4:
							byte0_f = (byte) (byte0_f | (byte) 0x08);
							break;
						case 5:
							byte0_f = (byte) (byte0_f | (byte) 0x04);
							break;
						case 6:
							byte0_f = (byte) (byte0_f | (byte) 0x02);
							break;
						case 7:
							byte0_f = (byte) (byte0_f | (byte) 0x01);
							break;
						
						case 8:
							byte1_f = (byte) (byte1_f | (byte) 0x80);
							break;
						case 9:
							byte1_f = (byte) (byte1_f | (byte) 0x40);
							break;
						case 10:
							byte1_f = (byte) (byte1_f | (byte) 0x20);
							break;
						case 11:
							byte1_f = (byte) (byte1_f | (byte) 0x10);
							break;
						case 12:
							byte1_f = (byte) (byte1_f | (byte) 0x08);
							break;
						case 13:
							byte1_f = (byte) (byte1_f | (byte) 0x04);
							break;
						case 14:
							byte1_f = (byte) (byte1_f | (byte) 0x02);
							break;
						case 15:
							byte1_f = (byte) (byte1_f | (byte) 0x01);
							break;
						
						default:
							break;
					}
				}
			}
			
			// Column col occupies offsets 2*col and 2*col+1; for example, column 3 with rows 0 and
			// 15 lit stores 0x80 at 6 and 0x01 at 7.
			int index = col * 2;
			
			byte1s[index] = byte0_f;
			byte1s[index + 1] = byte1_f;
		}
		
		return byte1s;
	}
	
	/**
	 * 发送 开始发送图片数据 命令
	 *
	 * @param bleDevice
	 * @param length
	 */
	private void sendSendDataCommand(BleDevice bleDevice, int length, boolean isFlick) {
		if (null == bleDevice) {
			return;
		}
		// Only the first two bytes returned by Agreement.int2Bytes are used, at offsets 5 and 6,
		// so the length travels in a two-byte field.
		byte[] data = Agreement.int2Bytes(length);
		
		byte[] dataBytes = new byte[]{(byte) 0x08, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x53, data[0], data[1], (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
		
		// The flick variant differs only at offset 8, which becomes 0x01.
		if (isFlick) {
			dataBytes = new byte[]{(byte) 0x08, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x53, data[0], data[1], (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
		}
		
		LogUtil.d("发送数据命令：" + ByteUtils.BinaryToHexString(dataBytes));
		
		//每个包发送前，都要先加密
		byte[] sendData = Agreement.getEncryptData(dataBytes);
		
		// Sent through writeCharacteristic, while the data packets in sendData use
		// writeCharacteristicBy2.
		bleDevice.writeCharacteristic(sendData);
	}
	
	/**
	 * 解析 开始发送图片数据 命令
	 *
	 * @param dataBytes
	 * @return
	 */
	private boolean parseSendDataCommand(byte[] dataBytes) {
		// Compares the decoded reply at offsets 1 to 6 only; offset 0 is not checked, and a null
		// or shorter array returns false.
		if (null != dataBytes
				&& 7 <= dataBytes.length
				&& 0x44 == dataBytes[1]
				&& 0x41 == dataBytes[2]
				&& 0x54 == dataBytes[3]
				&& 0x53 == dataBytes[4]
				&& 0x4f == dataBytes[5]
				&& 0x4b == dataBytes[6]) {
			return true;
		}
		return false;
	}
	
	/**
	 * 发送图片数据
	 *
	 * @param bleDevice
	 * @param dataBs
	 */
	private void sendData(BleDevice bleDevice, byte[] dataBs) {
		if (null == bleDevice) {
			return;
		}
		if (null == dataBs) {
			return;
		}
		// Number of 15-byte chunks, rounded up. 72 bytes give 5 packets, four full and a last one
		// of length 12. 128 bytes give 9, the last of length 8. An empty buffer gives 0 and sends
		// nothing.
		int countFor = dataBs.length % 15 == 0 ? (dataBs.length / 15) : (dataBs.length / 15 + 1);
		int startIndex = 0;
		for (int i = 0; i < countFor; i++) {
			if (i == countFor - 1) {
				int length = dataBs.length - startIndex;
				// In the final packet, offset 0 holds the remaining byte count and the unused tail
				// stays zero, so every packet is 16 bytes before encryption.
				byte[] dataBytes = new byte[16];
				dataBytes[0] = (byte) length;
				System.arraycopy(dataBs, startIndex, dataBytes, 1, length);
				
				//发送16字节的带包长的包
				bleDevice.writeCharacteristicBy2(Agreement.getEncryptData(dataBytes));
				startIndex = 0;
			} else {
				byte[] dataBytes = new byte[16];
				dataBytes[0] = (byte) 15;
				System.arraycopy(dataBs, startIndex, dataBytes, 1, 15);
				startIndex += 15;
				
				//发送16字节的带包长的包
				bleDevice.writeCharacteristicBy2(Agreement.getEncryptData(dataBytes));
			}
			try {
				// Pauses 60 ms after every packet, including the last. This blocks the calling
				// thread, which here is the one running onChanged, for the whole transfer.
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发送 数据发送完毕 命令
	 *
	 * @param bleDevice
	 */
	private void sendSendDataFinishCommand(BleDevice bleDevice) {
		if (null == bleDevice) {
			return;
		}
		// Fixed 16-byte finish command with no length or payload field, written right after the
		// last data packet.
		byte[] dataBytes = new byte[]{(byte) 0x05, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x43, (byte) 0x50, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
		
		LogUtil.d("发送数据完成命令:" + ByteUtils.BinaryToHexString(dataBytes));
		
		//每个包发送前，都要先加密
		byte[] sendData = Agreement.getEncryptData(dataBytes);
		
		bleDevice.writeCharacteristic(sendData);
	}
	
	/**
	 * 解析 数据发送完毕 包
	 *
	 * @param dataBytes
	 * @return
	 */
	private boolean parseDataCheck(byte[] dataBytes) {
		// Same shape as parseSendDataCommand but one byte longer: offsets 1 to 7 are compared and
		// offset 0 is ignored.
		if (null != dataBytes
				&& 8 <= dataBytes.length
				&& 0x44 == dataBytes[1]
				&& 0x41 == dataBytes[2]
				&& 0x54 == dataBytes[3]
				&& 0x43 == dataBytes[4]
				&& 0x50 == dataBytes[5]
				&& 0x4f == dataBytes[6]
				&& 0x4b == dataBytes[7]) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Drives the transfer from device notifications. Because it receives notifications for every
	 * device, the map check filters out devices with no pending image.
	 */
	class BleListenerImpl extends BleListener {
		@Override
		public void onChanged(BleDevice bleDevice, byte[] value) {
			if (!dataMap.containsKey(bleDevice) || !listenerMap.containsKey(bleDevice)) {
				return;
			}
			
			//复制一个新的value对象，避免原始value被修改
			byte[] result = new byte[value.length];
			System.arraycopy(value, 0, result, 0, value.length);
			
			// Decoding works on the copy, and the untouched value is what super.onChanged receives
			// at the end.
			byte[] dataBs = Agreement.getDecodeData(result);
			
			//解析发送数据命令
			if (parseSendDataCommand(dataBs)) {
				LogUtil.d("MCU回复App：DATSOK");
				byte[] sendDataBs = dataMap.get(bleDevice);
				// Data packets and the finish command are written synchronously here, so onChanged
				// returns only after the full upload and its delays.
				sendData(bleDevice, sendDataBs);
				sendSendDataFinishCommand(bleDevice);
				
				//解析数据发送完毕命令
			} else if (parseDataCheck(dataBs)) {
				LogUtil.d("MCU回复App：DATCPOK");
				ImageAgreementListener ial = listenerMap.get(bleDevice);
				if (null != ial) {
					ial.onFinishSend(bleDevice);
				}
				// Entries are removed only after this reply; if it never arrives, the buffer and
				// listener stay stored for that device.
				dataMap.remove(bleDevice);
				listenerMap.remove(bleDevice);
			}
			
			// Reached for every tracked device whichever reply matched; untracked devices returned
			// earlier and skip this call.
			super.onChanged(bleDevice, value);
		}
	}
	
	/**
	 * onFinishSend is called from onChanged after the completion reply, before that device's map
	 * entries are removed.
	 */
	public interface ImageAgreementListener {
		void onFinishSend(BleDevice bleDevice);
	}
}
