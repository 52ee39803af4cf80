/*
 * Maps a carrier code string (MCC followed by MNC) to a fixed carrier record and classifies a
 * record by its type code. findCarrier scans the table in order, and the is* predicates take its
 * result and return false for null.
 */
package sdoj.oisp;

public class CarrierRegistry
{
  private static final CarrierInfo[] CARRIERS = { new CarrierInfo("46000", "cm", "CN", "中国移动"), new CarrierInfo("46002", "cm", "CN", "中国移动"), new CarrierInfo("46007", "cm", "CN", "中国移动"), new CarrierInfo("45412", "cmhk", "CNHK", "中国移动香港"), new CarrierInfo("45413", "cmhk", "CNHK", "中国移动香港"), new CarrierInfo("46001", "cu", "CN", "中国联通"), new CarrierInfo("46006", "cu", "CN", "中国联通"), new CarrierInfo("45407", "cuhk", "CNHK", "中国联通香港"), new CarrierInfo("46003", "ct", "CN", "中国电信"), new CarrierInfo("46005", "ct", "CN", "中国电信"), new CarrierInfo("45411", "cthk", "CNHK", "中国电信香港"), new CarrierInfo("46020", "cr", "CN", "中国铁通") };

  public static CarrierInfo findCarrier(String strMccMnc)
  {
    if (!StringUtil.isEmpty(strMccMnc)) {
      // Built before the scan and returned only when nothing matches, so an unlisted code such as
      // "31026" keeps its own code and gets "unknow" in every other field; null or empty input
      // returns null instead.
      CarrierInfo unknowInfo = new CarrierInfo(strMccMnc, "unknow", "unknow", "unknow");
      for (int i = 0; i < CARRIERS.length; i++) {
        if (strMccMnc.equals(CARRIERS[i].mccMnc)) {
          return CARRIERS[i];
        }
      }
      return unknowInfo;
    }
    return null;
  }

  public static boolean isChinaMobile(CarrierInfo info)
  {
    return (info != null) && ("cm".equals(info.type));
  }

  public static boolean isChinaUnicom(CarrierInfo info)
  {
    return (info != null) && ("cu".equals(info.type));
  }

  public static boolean isChinaTelecom(CarrierInfo info)
  {
    return (info != null) && ("ct".equals(info.type));
  }
}
