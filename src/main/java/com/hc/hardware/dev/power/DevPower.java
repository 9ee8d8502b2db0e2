/*
 * Drives a battery gauge over I2C and reports a smoothed charge percentage. init opens the bus
 * device and starts one background thread, which checks register 0xbd and, when needed, rewrites
 * the gauge configuration through makeCfg before entering startPowerLoop. The loop runs on that
 * same thread until released clears isStart or iic_x. It reads current and voltage, maps voltage
 * to a percentage, averages the last ten samples and limits how fast the reported value may move.
 * Every bus access goes through synchronized methods, so released cannot close the device in the
 * middle of a read or write.
 */
package com.hc.hardware.dev.power;

import com.hc.hardware.iic.IIC_X;
import com.hc.hardware.util.Util_Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DevPower
 * @Description 电量
 */
public class DevPower {
	private static String TAG = "kai";

	/**
	 * Volatile because the polling thread reads it while released, called from another thread,
	 * clears it to end the loop.
	 */
	private volatile boolean isStart = false;

	/**
	 * Set only when register 0xbd still has the wrong low nibble after two configuration attempts;
	 * the loop then reports 255 each period instead of reading.
	 */
	private boolean isError = false;

	private OnPowerLisenter onPowerLisenter;

	/**
	 * Refreshed every sample from the measured current, and it also chooses which voltage curve
	 * getPowerPer uses.
	 */
	private boolean isChanging = false;//是否充电中
	private int powerValue = 0;
	/**
	 * Sliding window of the last ten percentages; historyAddValue holds their running sum, so the
	 * average costs one subtraction and one addition per sample.
	 */
	private List<Integer> historyList = new ArrayList<>();
	private int historyAddValue = 0;

	/**
	 * Count consecutive samples that point against the last reported value; the charging counter
	 * is cleared whenever discharging is detected, and the reverse.
	 */
	private int changingCount = 0;
	private int unChangingCount = 0;
	/**
	 * -100 means nothing has been reported yet; the first full ten-sample average is taken as is
	 * and seeds it.
	 */
	private int beforePersent = -100;

	/**
	 * Set to null by released, and every bus method checks for that before use.
	 */
	private volatile IIC_X iic_x = new IIC_X();

	/**
	 * Uses bus device /dev/i2c-0.
	 */
	public void init(OnPowerLisenter onPowerLisenter) {
		init("/dev/i2c-0", onPowerLisenter);
	}

	/**
	 * Returns at once; initState(false) comes either synchronously, when the device cannot be
	 * opened, or later from the worker thread when a read of register 0xbd fails.
	 */
	public void init(String dev, OnPowerLisenter onPowerLisenter) {
		this.onPowerLisenter = onPowerLisenter;
		if (iic_x == null) {
			if (onPowerLisenter != null) onPowerLisenter.initState(false);
			return;
		}
		if (iic_x.openDev(dev) == -1) {
			if (onPowerLisenter != null) onPowerLisenter.initState(false);
			return;
		}
		// This thread never ends after success, because startPowerLoop blocks it until released is
		// called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] readData = new int[2];
				readData = readReg((byte) 0xbd, readData);
				if (readData == null) {
					if (onPowerLisenter != null) onPowerLisenter.initState(false);
					return;
				}
				// The expected low nibble 0x03 is the low byte that Measurements_VBATT_Pin_Config
				// writes to this register, so a match is taken to mean the gauge is already
				// configured.
				if ((readData[0] & 0x0f) != 0x03) {
					makeCfg();
					Util_Tools.SetSleepTime(10);
					readData = readReg((byte) 0xbd, readData);
					if (readData == null) {
						if (onPowerLisenter != null) onPowerLisenter.initState(false);
						return;
					}
					if ((readData[0] & 0x0f) != 0x03) {
						makeCfg();
						Util_Tools.SetSleepTime(10);
						readData = readReg((byte) 0xbd, readData);
						if (readData == null) {
							if (onPowerLisenter != null) onPowerLisenter.initState(false);
							return;
						}
						// After two rounds of configuration the check has failed; the loop still
						// starts, but only to report 255.
						if ((readData[0] & 0x0f) != 0x03) {
							isError = true;
						}
					}
					isStart = true;
					startPowerLoop();
				} else {
					isStart = true;
					startPowerLoop();
				}
			}
		}).start();
	}

	/**
	 * Order matters: resets, a 500 ms wait, the register block, the empty-voltage and nNVCfg
	 * words, a 2 s wait, and the 0xbd write that init later checks. empty_cfg must follow
	 * register_cfg because both write 0x9e.
	 */
	private void makeCfg() {
		reset();

		fuel_reset();
		Util_Tools.SetSleepTime(500);
		register_cfg();

		empty_cfg();
		nNVCfg0_config();

		nNVCfg1_config();
		nNVCfg2_config();
		Util_Tools.SetSleepTime(2000);
		Measurements_VBATT_Pin_Config();
	}

	/**
	 * initState(true) fires before the first sample. During the first ten samples a value is
	 * polled every 100 ms and only onState is sent. After that, it polls every 1000 ms and sends
	 * onValue.
	 */
	private void startPowerLoop() {
		int[] readData = new int[2];
		if (onPowerLisenter != null) onPowerLisenter.initState(true);
		// Also ends when released has set iic_x to null, even if isStart is still true.
		while (isStart && iic_x != null) {
			if (isError) {
				if (onPowerLisenter != null) onPowerLisenter.onValue(255);
			} else {
				// Status register; if the read fails, a fresh buffer is allocated for the next
				// attempt.
				readData = readReg((byte) 0x21, readData);
				if (readData == null) {
					readData = new int[2];
					// Each continue skips the sleep at the bottom of the loop, so every early exit
					// sleeps on its own using the same 100/1000 ms rule.
					Util_Tools.SetSleepTime(historyList.size() < 10 ? 100 : 1000);
					continue;
				}
				// Any low nibble other than 0x05 reports 255 and skips the sample.
				if ((readData[0] & 0x0F) == 0x05) {
					float current = getCurrentA();
					// getCurrentA returns 0 on a failed read, so an exact zero reading is skipped
					// along with read failures.
					if (current == 0) {
						Util_Tools.SetSleepTime(historyList.size() < 10 ? 100 : 1000);
						continue;
					}
					// Anything above -300 counts as charging; for example, -312.5 is discharging
					// and -156.25 is charging.
					isChanging = current > -300;
					float voltage = getCurrentV();
					powerValue = getPowerPer(voltage);
					// getPowerPer returns -1 when the voltage read failed.
					if (powerValue < 0) {
						Util_Tools.SetSleepTime(historyList.size() < 10 ? 100 : 1000);
						continue;
					}
					if (onPowerLisenter != null) {
						onPowerLisenter.onState(isChanging);
					}
					// Until ten samples are collected, values only fill the window and no onValue
					// is sent.
					if (historyList.size() < 10) {
						historyList.add(powerValue);
						historyAddValue = historyAddValue + powerValue;
					} else {
						historyAddValue = historyAddValue - historyList.get(0);
						historyAddValue = historyAddValue + powerValue;
						historyList.remove(0);
						historyList.add(powerValue);
						// Integer average; for example, after adding 57 and removing 50 from a sum
						// of 545, the sum is 552 and the average is 55.
						powerValue = historyAddValue / historyList.size();
						if (beforePersent == -100) beforePersent = powerValue;
						// While charging, a lower average is hidden by repeating the last value. A
						// higher one must persist for 40 samples in a row, about 40 s at the 1000
						// ms period, and then the value rises by only 1.
						if (isChanging) {
							if (unChangingCount != 0) unChangingCount = 0;
							if (beforePersent > powerValue) {//电量减少了
								powerValue = beforePersent;
								//处理掉
								changingCount = 0;
								if (onPowerLisenter != null) {
									onPowerLisenter.onValue(powerValue);
								}
								beforePersent = powerValue;
							} else if (beforePersent < powerValue) {//电量增长了
								changingCount++;
								if (changingCount >= 40) {//40次，即增长1%
									powerValue = beforePersent + 1;
									changingCount = 0;
									if (onPowerLisenter != null) {
										onPowerLisenter.onValue(powerValue);
									}
									beforePersent = powerValue;
								}
							} else {
								//正常
								changingCount = 0;
								if (onPowerLisenter != null) {
									onPowerLisenter.onValue(powerValue);
								}
								beforePersent = powerValue;
							}
						} else {
							// Mirror rule while discharging: rises are hidden, and a drop must
							// persist for 40 samples before the value falls by 1.
							if (changingCount != 0) changingCount = 0;
							if (beforePersent < powerValue) {//电量增长了
								powerValue = beforePersent;
								//处理掉
								unChangingCount = 0;
								if (onPowerLisenter != null) {
									onPowerLisenter.onValue(powerValue);
								}
								beforePersent = powerValue;
							} else if (beforePersent > powerValue) {//电量减少了
								unChangingCount++;
								if (unChangingCount >= 40) {//40次，即减一个点
									powerValue = beforePersent - 1;
									unChangingCount = 0;
									if (onPowerLisenter != null) {
										onPowerLisenter.onValue(powerValue);
									}
									beforePersent = powerValue;
								}
							} else {
								//正常
								unChangingCount = 0;
								if (onPowerLisenter != null) {
									onPowerLisenter.onValue(powerValue);
								}
								beforePersent = powerValue;
							}
						}
					}
				} else {
					// 255 is also the value the isError path sends.
					if (onPowerLisenter != null) onPowerLisenter.onValue(255);
				}
			}
			// Fast 100 ms polling fills the window quickly; after that, one sample per second.
			if (historyList.size() < 10) {
				Util_Tools.SetSleepTime(100);
			} else {
				Util_Tools.SetSleepTime(1000);
			}
		}
	}

	/**
	 * 通过电压获取百分比
	 *
	 * @param currV 电池电压
	 * @return 电量百分比，电压无效时为 -1
	 */
	private int getPowerPer(float currV) {
		// -1 carries the failed read from getCurrentV.
		if (currV < 0.0f) return -1;
		int i, zheXianNum;
		float[] fValueTab, fDianLiangTab;
		float persent = 0.0f;
		if (isChanging) {
			fValueTab = Const_Power.g_fChargeVoltageTab;
			fDianLiangTab = Const_Power.g_fChargeDianLiangTab;
			zheXianNum = Const_Power.g_fChargeVoltageTab.length;
		} else {
			fValueTab = Const_Power.g_fDischargeVoltageTab;
			fDianLiangTab = Const_Power.g_fDischargeDianLiangTab;
			zheXianNum = Const_Power.g_fDischargeVoltageTab.length;
		}
		//判断范围
		if (currV <= fValueTab[0]) return (int) fDianLiangTab[0];
		// Together with the check above, voltages outside the table return the end percentages
		// without interpolation.
		if (currV >= fValueTab[zheXianNum - 1]) return (int) fDianLiangTab[zheXianNum - 1];
		//计算电量
		for (i = 1; i < zheXianNum; i++) {
			// Finds the first point at or above currV, so it lies between points i-1 and i; the
			// clamps ensure 1 <= i < zheXianNum.
			if (currV <= fValueTab[i]) break;
		}
		// Linear interpolation; for example, neighbouring points 3700→50 and 3800→60 give 55 for
		// 3750. If the voltages are not increasing, the lower point's percentage is used.
		if (fValueTab[i - 1] < fValueTab[i]) {
			persent = fDianLiangTab[i - 1] + (currV - fValueTab[i - 1]) * (fDianLiangTab[i] - fDianLiangTab[i - 1]) / (fValueTab[i] - fValueTab[i - 1]);
		} else {
			persent = fDianLiangTab[i - 1];
		}
		// Rounds half up; for example, 54.5 becomes 55.
		return (int) (persent + 0.5);
	}

	/**
	 * 获得电池电压
	 */
	private float getCurrentV() {
		float vol;
		int[] readData = new int[2];
		readData = readReg((byte) 0xda, readData);
		if (readData == null) {
			// Negative on purpose, so getPowerPer returns -1 and the sample is skipped.
			return -1.0f;
		}
		// Little-endian signed word; for example, bytes {0x40, 0x0c} give 0x0c40 = 3136, and bytes
		// {0x30, 0xf8} give -2000.
		short data = (short) (((readData[1] & 0xff) << 8) + (readData[0] & 0xff));
		// For example, 3136 becomes 3920.0.
		vol = data * 1.25f;
		return vol;
	}

	/**
	 * 获得电池电流
	 * 负值表示放电。正值表示充电。
	 */
	private float getCurrentA() {
		float current;
		int[] readData = new int[2];
		readData = readReg((byte) 0x0A, readData);
		if (readData == null) {
			// 0 marks failure, and startPowerLoop skips any sample whose current is exactly zero.
			return 0;
		}
		short data = (short) (((readData[1] & 0xff) << 8) + (readData[0] & 0xff));

		// For example, a raw value of -2000 gives -312.5.
		current = 156.25f * data / 1000;
		return current;
	}

	/**
	 * Every writer below returns quietly once released has nulled iic_x, and shares this object's
	 * lock with readReg and released.
	 */
	private synchronized void reset() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x6c, (byte) 0x60, new int[]{0x0F, 0x00});
		Util_Tools.SetSleepTime(200);
	}

	private synchronized void fuel_reset() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x6c, (byte) 0xbb, new int[]{0x01, 0x00});
		Util_Tools.SetSleepTime(200);
	}

	/*
	Empty Voltage register: VE in the upper 9 bits, VR in the lower 7 bits.
	*/
	private synchronized void empty_cfg() {
		if (iic_x == null) return;
		short VE = 300;
		short VR = 97;
		// 300 << 7 is 38400, plus 97 gives 38497 = 0x9661.
		int emptyReg = (((VE & 0x1ff) << 7) + (VR & 0x07f));
		// Low byte first, as in every write here: {0x61, 0x96}.
		iic_x.writeIICData((byte) 0x16, (byte) 0x9e, new int[]{emptyReg & 0xff, (emptyReg >> 8) & 0xff});
	}

	/**
	 * 设置 Special CG
	 */
	private synchronized void nNVCfg0_config() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x16, (byte) 0xb8, new int[]{0xe2, 0x01});
		Util_Tools.SetSleepTime(1);
	}

	/**
	 * 设置 Save Full Capacity Reps Enabled
	 */
	private synchronized void nNVCfg1_config() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x16, (byte) 0xb9, new int[]{0x0a, 0x20});
		Util_Tools.SetSleepTime(1);
	}

	/**
	 * 设置 nRelax Cfg(Recommended Enabled)
	 */
	private synchronized void nNVCfg2_config() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x16, (byte) 0xba, new int[]{0x0a, 0xfd});
	}

	/**
	 * 配置 VBATT 测量
	 */
	private synchronized void Measurements_VBATT_Pin_Config() {
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x6c, (byte) 0xbd, new int[]{0x3, 0x0A});
	}

	/**
	 * 电池电气参数配置编程 register cfg
	 */
	private synchronized void register_cfg() {
		// Writes fixed words, low byte first, to registers 0x80 through 0xdf at bus address 0x16.
		if (iic_x == null) return;
		iic_x.writeIICData((byte) 0x16, (byte) 0x80, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x80, new int[]{0x00, 0x00});

		iic_x.writeIICData((byte) 0x16, (byte) 0x81, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x82, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x83, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x84, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x85, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x86, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x87, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x88, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x89, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8a, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8b, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8c, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8d, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8e, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x8f, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x90, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x91, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x92, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x93, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x94, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x95, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x96, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x97, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x98, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x99, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x9a, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x9b, new int[]{0x00, 0x00});

		iic_x.writeIICData((byte) 0x16, (byte) 0x9c, new int[]{0x80, 0x02});//DesignCap

		iic_x.writeIICData((byte) 0x16, (byte) 0x9d, new int[]{0xa4, 0x0e});
		// Zero here, then replaced by empty_cfg, which makeCfg calls afterwards.
		iic_x.writeIICData((byte) 0x16, (byte) 0x9e, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0x9f, new int[]{0x02, 0x26});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa0, new int[]{0x00, 0x3c});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa1, new int[]{0x80, 0x1b});

		iic_x.writeIICData((byte) 0x16, (byte) 0xa2, new int[]{0x04, 0x0b});//RLX_IAvg_th   11ma
		iic_x.writeIICData((byte) 0x16, (byte) 0xa3, new int[]{0x85, 0x08});

		iic_x.writeIICData((byte) 0x16, (byte) 0xa4, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa5, new int[]{0x40, 0x6a});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa6, new int[]{0x70, 0x10});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa7, new int[]{0x3D, 0x26});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa8, new int[]{0x00, 0x02});
		iic_x.writeIICData((byte) 0x16, (byte) 0xa9, new int[]{0x40, 0x6A});
		iic_x.writeIICData((byte) 0x16, (byte) 0xaa, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xab, new int[]{0x7F, 0x80});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xac, new int[]{0xFF, 0x00}); 	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xad, new int[]{0x7F, 0x80});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xae, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xaf, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xb0, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xb1, new int[]{0x04, 0x02});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xb2, new int[]{0x70, 0x38});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xb3, new int[]{0x40, 0x6A});	//Modeling Only


		iic_x.writeIICData((byte) 0x16, (byte) 0xb4, new int[]{0x1C, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xb5, new int[]{0x03, 0x0A});
		iic_x.writeIICData((byte) 0x16, (byte) 0xb6, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xb7, new int[]{0x41, 0x22});
		iic_x.writeIICData((byte) 0x16, (byte) 0xbb, new int[]{0x02, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xbc, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xbd, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xbe, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xbf, new int[]{0x00, 0x00});	//Modeling Only

		iic_x.writeIICData((byte) 0x16, (byte) 0xc0, new int[]{0x00, 0xff});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc1, new int[]{0x80, 0x7f});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc2, new int[]{0x00, 0xff});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc3, new int[]{0x80, 0x7f});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc4, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc5, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc6, new int[]{0x05, 0x50});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc7, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc8, new int[]{0x60, 0x38});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xc9, new int[]{0x25, 0x00});	//Modeling Only

		iic_x.writeIICData((byte) 0x16, (byte) 0xca, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xcb, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xcc, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xcd, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xce, new int[]{0x00, 0x00});	//Modeling Only

		iic_x.writeIICData((byte) 0x16, (byte) 0xcf, new int[]{0xE8, 0x03});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xd0, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xd1, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xd2, new int[]{0xE3, 0xD5});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xd3, new int[]{0x00, 0x00});	//Modeling Only
		iic_x.writeIICData((byte) 0x16, (byte) 0xd4, new int[]{0x00, 0x00});	//Modeling Only

		iic_x.writeIICData((byte) 0x16, (byte) 0xd5, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xd6, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xd7, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xd8, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xd9, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xda, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xdb, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xdc, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xdd, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xde, new int[]{0x00, 0x00});
		iic_x.writeIICData((byte) 0x16, (byte) 0xdf, new int[]{0x00, 0x00});
		Util_Tools.SetSleepTime(10);//Delay 10ms
	}

	/**
	 * Fills the caller's two-element buffer with low byte then high byte, and returns null once
	 * released has run.
	 */
	private synchronized int[] readReg(byte reg, int[] readData) {
		if (iic_x == null) return null;
		return iic_x.readIICData((byte) 0x6c, reg, readData);
	}

	/**
	 * Shares the lock with every bus method, so the close waits for any transfer in progress; the
	 * polling loop exits on its next check of iic_x or isStart.
	 */
	public synchronized void released() {
		if (iic_x != null) {
			iic_x.closeIIC();
			iic_x = null;
		}
		isStart = false;
	}

}
