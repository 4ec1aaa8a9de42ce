/*
 * Collects the string codes that name device types as constants shared through one interface.
 */
package com.valdanix.das.common;

/**
 * Fields declared in an interface are implicitly public static final, so constants without
 * modifiers below behave like those that spell them out; an implementing class can use the names
 * unqualified.
 */
public interface DeviceTypes {
    /** ET100终端 */
    String DEVICE_TYPE_ET100 =  "ET100";
    /** JT/T808平台内车辆接入 */
    String DEVICE_TYPE_VEHICLE = "vehic";
    /** 磅秤  */
    String DEVICE_TYPE_WEIGH = "WEIGH";
    /** XM智能中转车  */
    String DEVICE_TYPE_XM = "XMZZZ";
    /** 车辆视频上报 */
    String DEVICE_TYPE_PEIQI = "PEIQI";
    /** 超长待机定位器 */
    String DEVICE_TYPE_VEDHK = "VEDHK";
    /** DAS对接内使用的类型 */
    String DEVICE_TYPE_VTXGC = "VTXGC";
    /** 垃圾桶接入 **/
    String DEVICE_TYPE_DUSTBIN="TRCAN";
    /** 北斗定位器接入 */
    String DEVICE_TYPE_BB808 = "BB808";
    /** 工作人员808平台 **/
    String DEVICE_TYPE_STAFF808 = "ST808";
    /** OPC服务 */
    String DEVICE_TYPE_OPCSER = "OPCSE";
    /** BB809子平台 发送端 **/
    String DEVICE_TYPE_BB809SUB_TX = "B9STX";
    /** BB809子平台 接收端 **/
    String DEVICE_TYPE_BB809SUB_RX = "B9SRX";

    /**
     * BB809 is a separate value from the BB809 sub-platform codes above, so the two are not
     * interchangeable.
     */
    String DEVICE_TYPE_BB809 = "BB809";
    /**
     * Differs from B9SRX above, so these two receiving-side codes must not be swapped.
     */
    String DEVICE_TYPE_BB809_RX = "BB9RX";
    /** 水利移动终端 */
    String DEVICE_TYPE_AGWGW = "AGWGW";

	/**
	 * Like most codes here, this one is five characters long.
	 */
	String DEVICE_TYPE_TOLEDO = "TOLED";
	
	/** 燃气监控*/
	String DEVICE_TYPE_GAS = "MBGAS"; 

	/** 土壤监测*/
	String DEVICE_TYPE_SJTC = "SJTCW"; 
	
	String DEVICE_TYPE_CULVT = "CULVT"; 
	
	/**
	 * Several DTU codes exist: SCDTU, LYDTU, DTSLY, MBRTU and DTUMB. Each is a separate value, so
	 * use the exact one a device sends.
	 */
	String DEVICE_TYPE_DTU = "SCDTU";
	
	/** 自动站对接协议 */
	public static final String DEVICE_TYPE_RTU = "RTUSE";
	
	/** 环境监测设备协议HJ212 */
	public static final String DEVICE_TYPE_HJT212 = "HJ212"; 
	
	/** 渗压计或雨量计 */
	public static final String DEVICE_TYPE_KELONG = "KLONG";
	
	/** DTU */
	public static final String DEVICE_TYPE_DTUSLY = "LYDTU";
	/** DTU */
	public static final String DEVICE_TYPE_DTUSLY2 = "DTSLY";
	
	/** 渗压计平台 */
	public static final String DEVICE_TYPE_FUCONG_LIQUD = "FCONG";
	
	/** 渗压计平台 */
	public static final String DEVICE_TYPE_NANCE_LIQUD = "NANCE";
	
	/** 水位计 */
	public static final String DEVICE_TYPE_HXT = "HXTTH";

	/** 垃圾桶 */
	public static final String DEVICE_TYPE_TRASHCAN="TRASH";

	/** 第三代水资源计量仪表对接协议BGESR */
	public static final String DEVICE_TYPE_BGESR ="BGESR"; 

	/** 水位计 */
	public final static String DEVICE_TYPE_JHWD = "JHWD";
	
	/** DTU */
    String DEVICE_TYPE_MBRTU="MBRTU";

    String DEVICE_TYPE_YSDTC="YSDTC";
    String DEVICE_TYPE_TYDJJ="TYDJJ";// 电机具
    String DEVICE_TYPE_SYJ="SYJJJ";// 液位计
    String DEVICE_TYPE_DTUMB = "DTUMB";// DTU

    /**
     * JKWAT has no comment.
     */
    String DEVICE_TYPE_JK="JKWAT";
}
