/*
 * Declares a fixed set of enum constants, each built from four strings: a short code, a display
 * title, a file base name and a character-set name. The constructor body is empty, so the
 * constants carry no per-instance data beyond their enum name and ordinal. The static isEnabled
 * check returns false in every case, so any caller gating on it sees the feature as off.
 */
package de.landalin.lm.a;

/**
 * Constant order fixes each ordinal, so inserting a constant anywhere but the end shifts ordinal()
 * for every later constant and changes values() order. The code string passed first equals the
 * constant name for every entry, so valueOf(code) would find the same constant.
 */
public enum Dictionary {

   /**
    * Arguments go in the order code, title, file name, encoding. The encoding is either UTF-8 or
    * ISO-8859-1, and every Java platform must support both charsets.
    */
   dev("dev", "Le Monnier - Devoto-Oli 2011", "LeMonnier_Devoto", "UTF-8"),
   disc("disc", "RCS/Sansoni - Sabatini Coletti", "Sansoni_Disc", "UTF-8"),
   etim("etim", "Le Monnier - Etimologico", "LeMonnier_Etimologico", "UTF-8"),
   gabr("gabr", "Hoepli - Gabrielli Italiano", "Hoepli_Gabrielli", "UTF-8"),

   hbe("hbe", "Hoepli - Inglese Economico & Commerciale", "Hoepli_Business_English", "UTF-8"),
   /**
    * Encodings change from entry to entry within this group, so the fourth argument must be
    * checked per constant rather than assumed from its neighbours.
    */
   hbs("hbs", "Hoepli - Spagnolo Economico & Commerciale", "Hoepli_Business_Spanish", "ISO-8859-1"),
   hpte("hpte", "Hoepli - Marolli Tecnico Inglese", "Hoepli_Technical_English", "ISO-8859-1"),
   hptf("hptf", "Hoepli - Tecnico Francese", "Hoepli_Technical_French", "ISO-8859-1"),
   hptg("hptg", "Hoepli - Tecnico Tedesco", "Hoepli_Technical_German", "UTF-8"),
   hpts("hpts", "Hoepli - Tecnico Spagnolo", "Hoepli_Technical_Spanish", "ISO-8859-1"),

   lat("lat", "Le Monnier - Latino", "LeMonnier_Latino", "UTF-8"),
   picchi("picchi", "Hoepli - Picchi Inglese", "Hoepli_Picchi", "UTF-8"),
   se("se", "RCS - Sansoni Inglese", "Sansoni_English", "ISO-8859-1"),
   sf("sf", "RCS - Sansoni Francese", "Sansoni_French", "UTF-8"),
   sg("sg", "RCS - Sansoni Tedesco", "Sansoni_German", "ISO-8859-1"),
   tam("tam", "Hoepli - Tam Spagnolo", "Hoepli_Tam", "ISO-8859-1"),
   dobro("dobro", "Hoepli - Russo Dobrovolskaja", "Hoepli_Russian", "UTF-8"),
   /**
    * dj here and ndj further down are given identical title strings but different codes and file
    * names, so the title cannot serve as a unique key.
    */
   dj("dj", "Le Monnier - Devoto-Oli Junior", "LeMonnier_DJ", "UTF-8"),
   clave("clave", "SM - Clave Español", "SM_Clave", "UTF-8"),
   hpp("hpp", "Hoepli - Portoghese", "Hoepli_Portuguese", "ISO-8859-1"),
   sin("sin", "Le Monnier - Sinonimi", "LeMonnier_Sinonimi", "ISO-8859-1"),
   ez("ez", "Edigeo - Enciclopedia Zanichelli", "Edigeo_Ez", "ISO-8859-1"),
   devmin("devmin", "Le Monnier - Devoto-Oli Minor", "LeMonnier_DevotoMinor", "UTF-8"),
   hp4c("hp4c", "Hoepli - Quattro Codici", "Hoepli_Codici", "UTF-8"),

   hbg("hbg", "Hoepli - Tedesco Economico & Commerciale", "Hoepli_Business_German", "UTF-8"),
   hpcc("hpcc", "Hoepli - Codici Civili", "Hoepli_Codici_Civili", "UTF-8"),
   hpcp("hpcp", "Hoepli - Codici Penali", "Hoepli_Codici_Penali", "UTF-8"),
   latmin("latmin", "Le Monnier - Latino Minor", "LeMonnier_LatinoMinor", "UTF-8"),
   prov("prov", "Le Monnier - Proverbi", "LeMonnier_Proverbi", "ISO-8859-1"),
   hpcol("hpcol", "Hoepli - Manuale dell'Ingegnere", "Hoepli_Colombo", "ISO-8859-1"),

   hpgastro("hpgastro", "Hoepli - Gastronomico", "Hoepli_Gastronomico", "ISO-8859-1"),
   gzant("gzant", "Garzanti - Antichità", "Garzanti_Antichita", "ISO-8859-1"),
   gzmed("gzmed", "Garzanti - Medioevo", "Garzanti_Medioevo", "ISO-8859-1"),
   gzfil("gzfil", "Garzanti - Filosofia", "Garzanti_Filosofia", "ISO-8859-1"),
   ndj("ndj", "Le Monnier - Devoto-Oli Junior", "LeMonnier_NDJ", "UTF-8"),
   cc("cc", "Mondadori - Codice civile", "Mondadori_CCivile", "UTF-8"),
   gzeco("gzeco", "Garzanti - Economia", "Garzanti_Economia", "ISO-8859-1"),
   ezarte("ezarte", "Edigeo - Enciclopedia dell'Arte Zanichelli", "Edigeo_EzArte", "ISO-8859-1"),
   gzlet("gzlet", "Garzanti - Letteratura", "Garzanti_Letteratura", "ISO-8859-1"),
   dev3("dev3", "Le Monnier - Devoto-Oli 3anni", "LeMonnier_Devoto_3", "UTF-8"),
   dev5("dev5", "Le Monnier - Devoto-Oli 5anni", "LeMonnier_Devoto_5", "UTF-8"),
   lat3("lat3", "Le Monnier - Latino 3 anni", "LeMonnier_Latino_3", "UTF-8"),
   lat5("lat5", "Le Monnier - Latino 5 anni", "LeMonnier_Latino_5", "UTF-8"),
   dino("dino", "Le Monnier - Devotino", "LeMonnier_Devotino", "UTF-8"),
   hpjap("hpjap", "Hoepli - Japanese", "Hoepli_Japanese", "UTF-8"),
   slang("slang", "Slang Americano", "Slang_Americano", "UTF-8"),
   hpcol20("hpcol20", "Hoepli - Manuale dell'Ingegnere 2.0", "Hoepli_Colombo_20", "UTF-8"),
   hdeeb("hdeeb", "Hoepli - Economics & Business", "Hoepli_Picchi_Business", "UTF-8"),
   hpcin("hpcin", "Hoepli - Chinese", "Hoepli_Chinese", "UTF-8"),
   hpgreek("hpgreek", "Hoepli - Greek", "Hoepli_Greek", "UTF-8"),
   voxspa("voxspa", "Vox - Español", "Vox_Mono_Spanish", "UTF-8"),
   voxeng("voxeng", "Vox - Español-Inglés", "Vox_English_Spanish", "UTF-8"),
   ezing("ezing", "Edigeo - Inglese Tecnico", "Edigeo_TecIng", "ISO-8859-1"),
   hpmic("hpmic", "Hoepli - Manuale Ingegnere Civile", "Hoepli_MIC", "UTF-8"),
   hptr("hptr", "Hoepli - Tecnico Russo", "Hoepli_Technical_Russian", "UTF-8"),
   hplat("hplat", "Hoepli - Latin", "Hoepli_Latin", "UTF-8"),
   hplatal("hplatal", "Hoepli - First Latin", "Hoepli_Latin_First", "UTF-8"),

   lexgiur("lexgiur", "Lessico Giuridico", "Lessico_Giuridico", "ISO-8859-1"),
   hpucr("hpucr", "Hoepli - Ukrainian", "Hoepli_Ukrainian", "UTF-8");

   /**
    * The body is empty, so the four arguments are evaluated when the class initialises and are not
    * kept in any field.
    */
   private Dictionary(final String code, final String title, final String fileName, final String encoding) {
   }

   /**
    * Static and argument-free, it answers for the whole enum rather than for one constant, and it
    * returns false whatever the state.
    */
   public static boolean isEnabled() {
      return false;
   }

}
