package com.calverex.smart.rnplugin.trctlinechartview;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int scrollView = 2131367020;

        public static final int simpleLineChart = 2131367159;

        public static final int yAxisView = 2131369918;

        private id() {
        }
    }

    public static final class layout {
        public static final int panel_simple_linechat = 2131560097;

        private layout() {
        }
    }

    public static final class dimen {
        public static final int thing_dp_0 = 2131166755;

        public static final int thing_dp_0_5 = 2131166756;

        public static final int thing_dp_1 = 2131166757;

        public static final int thing_dp_10 = 2131166758;

        public static final int thing_dp_100 = 2131166759;

        public static final int thing_dp_100_minus = 2131166760;

        public static final int thing_dp_101 = 2131166761;

        public static final int thing_dp_102 = 2131166762;

        public static final int thing_dp_103 = 2131166763;

        public static final int thing_dp_104 = 2131166764;

        public static final int thing_dp_105 = 2131166765;

        public static final int thing_dp_106 = 2131166766;

        public static final int thing_dp_107 = 2131166767;

        public static final int thing_dp_108 = 2131166768;

        public static final int thing_dp_109 = 2131166769;

        public static final int thing_dp_10_minus = 2131166770;

        public static final int thing_dp_11 = 2131166771;

        public static final int thing_dp_110 = 2131166772;

        public static final int thing_dp_111 = 2131166773;

        public static final int thing_dp_112 = 2131166774;

        public static final int thing_dp_113 = 2131166775;

        public static final int thing_dp_114 = 2131166776;

        public static final int thing_dp_115 = 2131166777;

        public static final int thing_dp_116 = 2131166778;

        public static final int thing_dp_117 = 2131166779;

        public static final int thing_dp_118 = 2131166780;

        public static final int thing_dp_119 = 2131166781;

        public static final int thing_dp_11_minus = 2131166782;

        public static final int thing_dp_12 = 2131166783;

        public static final int thing_dp_120 = 2131166784;

        public static final int thing_dp_121 = 2131166785;

        public static final int thing_dp_122 = 2131166786;

        public static final int thing_dp_123 = 2131166787;

        public static final int thing_dp_124 = 2131166788;

        public static final int thing_dp_125 = 2131166789;

        public static final int thing_dp_126 = 2131166790;

        public static final int thing_dp_127 = 2131166791;

        public static final int thing_dp_128 = 2131166792;

        public static final int thing_dp_129 = 2131166793;

        public static final int thing_dp_12_minus = 2131166794;

        public static final int thing_dp_13 = 2131166795;

        public static final int thing_dp_130 = 2131166796;

        public static final int thing_dp_131 = 2131166797;

        public static final int thing_dp_132 = 2131166798;

        public static final int thing_dp_133 = 2131166799;

        public static final int thing_dp_134 = 2131166800;

        public static final int thing_dp_135 = 2131166801;

        public static final int thing_dp_136 = 2131166802;

        public static final int thing_dp_137 = 2131166803;

        public static final int thing_dp_138 = 2131166804;

        public static final int thing_dp_139 = 2131166805;

        public static final int thing_dp_13_minus = 2131166806;

        public static final int thing_dp_14 = 2131166807;

        public static final int thing_dp_140 = 2131166808;

        public static final int thing_dp_141 = 2131166809;

        public static final int thing_dp_142 = 2131166810;

        public static final int thing_dp_143 = 2131166811;

        public static final int thing_dp_144 = 2131166812;

        public static final int thing_dp_145 = 2131166813;

        public static final int thing_dp_146 = 2131166814;

        public static final int thing_dp_147 = 2131166815;

        public static final int thing_dp_148 = 2131166816;

        public static final int thing_dp_149 = 2131166817;

        public static final int thing_dp_14_minus = 2131166818;

        public static final int thing_dp_15 = 2131166819;

        public static final int thing_dp_150 = 2131166820;

        public static final int thing_dp_151 = 2131166821;

        public static final int thing_dp_152 = 2131166822;

        public static final int thing_dp_153 = 2131166823;

        public static final int thing_dp_154 = 2131166824;

        public static final int thing_dp_155 = 2131166825;

        public static final int thing_dp_156 = 2131166826;

        public static final int thing_dp_157 = 2131166827;

        public static final int thing_dp_158 = 2131166828;

        public static final int thing_dp_159 = 2131166829;

        public static final int thing_dp_15_minus = 2131166830;

        public static final int thing_dp_16 = 2131166831;

        public static final int thing_dp_160 = 2131166832;

        public static final int thing_dp_161 = 2131166833;

        public static final int thing_dp_162 = 2131166834;

        public static final int thing_dp_163 = 2131166835;

        public static final int thing_dp_164 = 2131166836;

        public static final int thing_dp_165 = 2131166837;

        public static final int thing_dp_166 = 2131166838;

        public static final int thing_dp_167 = 2131166839;

        public static final int thing_dp_168 = 2131166840;

        public static final int thing_dp_169 = 2131166841;

        public static final int thing_dp_16_minus = 2131166842;

        public static final int thing_dp_17 = 2131166843;

        public static final int thing_dp_170 = 2131166844;

        public static final int thing_dp_171 = 2131166845;

        public static final int thing_dp_172 = 2131166846;

        public static final int thing_dp_173 = 2131166847;

        public static final int thing_dp_174 = 2131166848;

        public static final int thing_dp_175 = 2131166849;

        public static final int thing_dp_176 = 2131166850;

        public static final int thing_dp_177 = 2131166851;

        public static final int thing_dp_178 = 2131166852;

        public static final int thing_dp_179 = 2131166853;

        public static final int thing_dp_17_minus = 2131166854;

        public static final int thing_dp_18 = 2131166855;

        public static final int thing_dp_180 = 2131166856;

        public static final int thing_dp_181 = 2131166857;

        public static final int thing_dp_182 = 2131166858;

        public static final int thing_dp_183 = 2131166859;

        public static final int thing_dp_184 = 2131166860;

        public static final int thing_dp_185 = 2131166861;

        public static final int thing_dp_186 = 2131166862;

        public static final int thing_dp_187 = 2131166863;

        public static final int thing_dp_188 = 2131166864;

        public static final int thing_dp_189 = 2131166865;

        public static final int thing_dp_18_minus = 2131166866;

        public static final int thing_dp_19 = 2131166867;

        public static final int thing_dp_190 = 2131166868;

        public static final int thing_dp_191 = 2131166869;

        public static final int thing_dp_192 = 2131166870;

        public static final int thing_dp_193 = 2131166871;

        public static final int thing_dp_194 = 2131166872;

        public static final int thing_dp_195 = 2131166873;

        public static final int thing_dp_196 = 2131166874;

        public static final int thing_dp_197 = 2131166875;

        public static final int thing_dp_198 = 2131166876;

        public static final int thing_dp_199 = 2131166877;

        public static final int thing_dp_19_minus = 2131166878;

        public static final int thing_dp_1_minus = 2131166879;

        public static final int thing_dp_2 = 2131166880;

        public static final int thing_dp_20 = 2131166881;

        public static final int thing_dp_200 = 2131166882;

        public static final int thing_dp_201 = 2131166883;

        public static final int thing_dp_202 = 2131166884;

        public static final int thing_dp_203 = 2131166885;

        public static final int thing_dp_204 = 2131166886;

        public static final int thing_dp_205 = 2131166887;

        public static final int thing_dp_206 = 2131166888;

        public static final int thing_dp_207 = 2131166889;

        public static final int thing_dp_208 = 2131166890;

        public static final int thing_dp_209 = 2131166891;

        public static final int thing_dp_20_minus = 2131166892;

        public static final int thing_dp_21 = 2131166893;

        public static final int thing_dp_210 = 2131166894;

        public static final int thing_dp_211 = 2131166895;

        public static final int thing_dp_212 = 2131166896;

        public static final int thing_dp_213 = 2131166897;

        public static final int thing_dp_214 = 2131166898;

        public static final int thing_dp_215 = 2131166899;

        public static final int thing_dp_216 = 2131166900;

        public static final int thing_dp_217 = 2131166901;

        public static final int thing_dp_218 = 2131166902;

        public static final int thing_dp_219 = 2131166903;

        public static final int thing_dp_21_minus = 2131166904;

        public static final int thing_dp_22 = 2131166905;

        public static final int thing_dp_220 = 2131166906;

        public static final int thing_dp_221 = 2131166907;

        public static final int thing_dp_222 = 2131166908;

        public static final int thing_dp_223 = 2131166909;

        public static final int thing_dp_224 = 2131166910;

        public static final int thing_dp_225 = 2131166911;

        public static final int thing_dp_226 = 2131166912;

        public static final int thing_dp_227 = 2131166913;

        public static final int thing_dp_228 = 2131166914;

        public static final int thing_dp_229 = 2131166915;

        public static final int thing_dp_22_minus = 2131166916;

        public static final int thing_dp_23 = 2131166917;

        public static final int thing_dp_230 = 2131166918;

        public static final int thing_dp_231 = 2131166919;

        public static final int thing_dp_232 = 2131166920;

        public static final int thing_dp_233 = 2131166921;

        public static final int thing_dp_234 = 2131166922;

        public static final int thing_dp_235 = 2131166923;

        public static final int thing_dp_236 = 2131166924;

        public static final int thing_dp_237 = 2131166925;

        public static final int thing_dp_238 = 2131166926;

        public static final int thing_dp_239 = 2131166927;

        public static final int thing_dp_23_minus = 2131166928;

        public static final int thing_dp_24 = 2131166929;

        public static final int thing_dp_240 = 2131166930;

        public static final int thing_dp_241 = 2131166931;

        public static final int thing_dp_242 = 2131166932;

        public static final int thing_dp_243 = 2131166933;

        public static final int thing_dp_244 = 2131166934;

        public static final int thing_dp_245 = 2131166935;

        public static final int thing_dp_246 = 2131166936;

        public static final int thing_dp_247 = 2131166937;

        public static final int thing_dp_248 = 2131166938;

        public static final int thing_dp_249 = 2131166939;

        public static final int thing_dp_24_minus = 2131166940;

        public static final int thing_dp_25 = 2131166941;

        public static final int thing_dp_250 = 2131166942;

        public static final int thing_dp_251 = 2131166943;

        public static final int thing_dp_252 = 2131166944;

        public static final int thing_dp_253 = 2131166945;

        public static final int thing_dp_254 = 2131166946;

        public static final int thing_dp_255 = 2131166947;

        public static final int thing_dp_256 = 2131166948;

        public static final int thing_dp_257 = 2131166949;

        public static final int thing_dp_258 = 2131166950;

        public static final int thing_dp_259 = 2131166951;

        public static final int thing_dp_25_minus = 2131166952;

        public static final int thing_dp_26 = 2131166953;

        public static final int thing_dp_260 = 2131166954;

        public static final int thing_dp_261 = 2131166955;

        public static final int thing_dp_262 = 2131166956;

        public static final int thing_dp_263 = 2131166957;

        public static final int thing_dp_264 = 2131166958;

        public static final int thing_dp_265 = 2131166959;

        public static final int thing_dp_266 = 2131166960;

        public static final int thing_dp_267 = 2131166961;

        public static final int thing_dp_268 = 2131166962;

        public static final int thing_dp_269 = 2131166963;

        public static final int thing_dp_26_minus = 2131166964;

        public static final int thing_dp_27 = 2131166965;

        public static final int thing_dp_270 = 2131166966;

        public static final int thing_dp_271 = 2131166967;

        public static final int thing_dp_272 = 2131166968;

        public static final int thing_dp_273 = 2131166969;

        public static final int thing_dp_274 = 2131166970;

        public static final int thing_dp_275 = 2131166971;

        public static final int thing_dp_276 = 2131166972;

        public static final int thing_dp_277 = 2131166973;

        public static final int thing_dp_278 = 2131166974;

        public static final int thing_dp_279 = 2131166975;

        public static final int thing_dp_27_minus = 2131166976;

        public static final int thing_dp_28 = 2131166977;

        public static final int thing_dp_280 = 2131166978;

        public static final int thing_dp_281 = 2131166979;

        public static final int thing_dp_282 = 2131166980;

        public static final int thing_dp_283 = 2131166981;

        public static final int thing_dp_284 = 2131166982;

        public static final int thing_dp_285 = 2131166983;

        public static final int thing_dp_286 = 2131166984;

        public static final int thing_dp_287 = 2131166985;

        public static final int thing_dp_288 = 2131166986;

        public static final int thing_dp_289 = 2131166987;

        public static final int thing_dp_28_minus = 2131166988;

        public static final int thing_dp_29 = 2131166989;

        public static final int thing_dp_290 = 2131166990;

        public static final int thing_dp_291 = 2131166991;

        public static final int thing_dp_292 = 2131166992;

        public static final int thing_dp_293 = 2131166993;

        public static final int thing_dp_294 = 2131166994;

        public static final int thing_dp_295 = 2131166995;

        public static final int thing_dp_296 = 2131166996;

        public static final int thing_dp_297 = 2131166997;

        public static final int thing_dp_298 = 2131166998;

        public static final int thing_dp_299 = 2131166999;

        public static final int thing_dp_29_minus = 2131167000;

        public static final int thing_dp_2_minus = 2131167001;

        public static final int thing_dp_3 = 2131167002;

        public static final int thing_dp_30 = 2131167003;

        public static final int thing_dp_300 = 2131167004;

        public static final int thing_dp_301 = 2131167005;

        public static final int thing_dp_302 = 2131167006;

        public static final int thing_dp_303 = 2131167007;

        public static final int thing_dp_304 = 2131167008;

        public static final int thing_dp_305 = 2131167009;

        public static final int thing_dp_306 = 2131167010;

        public static final int thing_dp_307 = 2131167011;

        public static final int thing_dp_308 = 2131167012;

        public static final int thing_dp_309 = 2131167013;

        public static final int thing_dp_30_minus = 2131167014;

        public static final int thing_dp_31 = 2131167015;

        public static final int thing_dp_310 = 2131167016;

        public static final int thing_dp_311 = 2131167017;

        public static final int thing_dp_312 = 2131167018;

        public static final int thing_dp_313 = 2131167019;

        public static final int thing_dp_314 = 2131167020;

        public static final int thing_dp_315 = 2131167021;

        public static final int thing_dp_316 = 2131167022;

        public static final int thing_dp_317 = 2131167023;

        public static final int thing_dp_318 = 2131167024;

        public static final int thing_dp_319 = 2131167025;

        public static final int thing_dp_31_minus = 2131167026;

        public static final int thing_dp_32 = 2131167027;

        public static final int thing_dp_320 = 2131167028;

        public static final int thing_dp_321 = 2131167029;

        public static final int thing_dp_322 = 2131167030;

        public static final int thing_dp_323 = 2131167031;

        public static final int thing_dp_324 = 2131167032;

        public static final int thing_dp_325 = 2131167033;

        public static final int thing_dp_326 = 2131167034;

        public static final int thing_dp_327 = 2131167035;

        public static final int thing_dp_328 = 2131167036;

        public static final int thing_dp_329 = 2131167037;

        public static final int thing_dp_32_minus = 2131167038;

        public static final int thing_dp_33 = 2131167039;

        public static final int thing_dp_330 = 2131167040;

        public static final int thing_dp_331 = 2131167041;

        public static final int thing_dp_332 = 2131167042;

        public static final int thing_dp_333 = 2131167043;

        public static final int thing_dp_334 = 2131167044;

        public static final int thing_dp_335 = 2131167045;

        public static final int thing_dp_336 = 2131167046;

        public static final int thing_dp_337 = 2131167047;

        public static final int thing_dp_338 = 2131167048;

        public static final int thing_dp_339 = 2131167049;

        public static final int thing_dp_33_minus = 2131167050;

        public static final int thing_dp_34 = 2131167051;

        public static final int thing_dp_340 = 2131167052;

        public static final int thing_dp_341 = 2131167053;

        public static final int thing_dp_342 = 2131167054;

        public static final int thing_dp_343 = 2131167055;

        public static final int thing_dp_344 = 2131167056;

        public static final int thing_dp_345 = 2131167057;

        public static final int thing_dp_346 = 2131167058;

        public static final int thing_dp_347 = 2131167059;

        public static final int thing_dp_348 = 2131167060;

        public static final int thing_dp_349 = 2131167061;

        public static final int thing_dp_34_minus = 2131167062;

        public static final int thing_dp_35 = 2131167063;

        public static final int thing_dp_350 = 2131167064;

        public static final int thing_dp_351 = 2131167065;

        public static final int thing_dp_352 = 2131167066;

        public static final int thing_dp_353 = 2131167067;

        public static final int thing_dp_354 = 2131167068;

        public static final int thing_dp_355 = 2131167069;

        public static final int thing_dp_356 = 2131167070;

        public static final int thing_dp_357 = 2131167071;

        public static final int thing_dp_358 = 2131167072;

        public static final int thing_dp_359 = 2131167073;

        public static final int thing_dp_35_minus = 2131167074;

        public static final int thing_dp_36 = 2131167075;

        public static final int thing_dp_360 = 2131167076;

        public static final int thing_dp_361 = 2131167077;

        public static final int thing_dp_362 = 2131167078;

        public static final int thing_dp_363 = 2131167079;

        public static final int thing_dp_364 = 2131167080;

        public static final int thing_dp_365 = 2131167081;

        public static final int thing_dp_366 = 2131167082;

        public static final int thing_dp_367 = 2131167083;

        public static final int thing_dp_368 = 2131167084;

        public static final int thing_dp_369 = 2131167085;

        public static final int thing_dp_36_minus = 2131167086;

        public static final int thing_dp_37 = 2131167087;

        public static final int thing_dp_370 = 2131167088;

        public static final int thing_dp_371 = 2131167089;

        public static final int thing_dp_372 = 2131167090;

        public static final int thing_dp_373 = 2131167091;

        public static final int thing_dp_374 = 2131167092;

        public static final int thing_dp_375 = 2131167093;

        public static final int thing_dp_376 = 2131167094;

        public static final int thing_dp_377 = 2131167095;

        public static final int thing_dp_378 = 2131167096;

        public static final int thing_dp_379 = 2131167097;

        public static final int thing_dp_37_minus = 2131167098;

        public static final int thing_dp_38 = 2131167099;

        public static final int thing_dp_380 = 2131167100;

        public static final int thing_dp_381 = 2131167101;

        public static final int thing_dp_382 = 2131167102;

        public static final int thing_dp_383 = 2131167103;

        public static final int thing_dp_384 = 2131167104;

        public static final int thing_dp_385 = 2131167105;

        public static final int thing_dp_386 = 2131167106;

        public static final int thing_dp_387 = 2131167107;

        public static final int thing_dp_388 = 2131167108;

        public static final int thing_dp_389 = 2131167109;

        public static final int thing_dp_38_minus = 2131167110;

        public static final int thing_dp_39 = 2131167111;

        public static final int thing_dp_390 = 2131167112;

        public static final int thing_dp_391 = 2131167113;

        public static final int thing_dp_392 = 2131167114;

        public static final int thing_dp_393 = 2131167115;

        public static final int thing_dp_394 = 2131167116;

        public static final int thing_dp_395 = 2131167117;

        public static final int thing_dp_396 = 2131167118;

        public static final int thing_dp_397 = 2131167119;

        public static final int thing_dp_398 = 2131167120;

        public static final int thing_dp_399 = 2131167121;

        public static final int thing_dp_39_minus = 2131167122;

        public static final int thing_dp_3_minus = 2131167123;

        public static final int thing_dp_4 = 2131167124;

        public static final int thing_dp_40 = 2131167125;

        public static final int thing_dp_400 = 2131167126;

        public static final int thing_dp_401 = 2131167127;

        public static final int thing_dp_402 = 2131167128;

        public static final int thing_dp_403 = 2131167129;

        public static final int thing_dp_404 = 2131167130;

        public static final int thing_dp_405 = 2131167131;

        public static final int thing_dp_406 = 2131167132;

        public static final int thing_dp_407 = 2131167133;

        public static final int thing_dp_408 = 2131167134;

        public static final int thing_dp_409 = 2131167135;

        public static final int thing_dp_40_minus = 2131167136;

        public static final int thing_dp_41 = 2131167137;

        public static final int thing_dp_410 = 2131167138;

        public static final int thing_dp_411 = 2131167139;

        public static final int thing_dp_412 = 2131167140;

        public static final int thing_dp_413 = 2131167141;

        public static final int thing_dp_414 = 2131167142;

        public static final int thing_dp_415 = 2131167143;

        public static final int thing_dp_416 = 2131167144;

        public static final int thing_dp_417 = 2131167145;

        public static final int thing_dp_418 = 2131167146;

        public static final int thing_dp_419 = 2131167147;

        public static final int thing_dp_41_minus = 2131167148;

        public static final int thing_dp_42 = 2131167149;

        public static final int thing_dp_420 = 2131167150;

        public static final int thing_dp_421 = 2131167151;

        public static final int thing_dp_422 = 2131167152;

        public static final int thing_dp_423 = 2131167153;

        public static final int thing_dp_424 = 2131167154;

        public static final int thing_dp_425 = 2131167155;

        public static final int thing_dp_426 = 2131167156;

        public static final int thing_dp_427 = 2131167157;

        public static final int thing_dp_428 = 2131167158;

        public static final int thing_dp_429 = 2131167159;

        public static final int thing_dp_42_minus = 2131167160;

        public static final int thing_dp_43 = 2131167161;

        public static final int thing_dp_430 = 2131167162;

        public static final int thing_dp_431 = 2131167163;

        public static final int thing_dp_432 = 2131167164;

        public static final int thing_dp_433 = 2131167165;

        public static final int thing_dp_434 = 2131167166;

        public static final int thing_dp_435 = 2131167167;

        public static final int thing_dp_436 = 2131167168;

        public static final int thing_dp_437 = 2131167169;

        public static final int thing_dp_438 = 2131167170;

        public static final int thing_dp_439 = 2131167171;

        public static final int thing_dp_43_minus = 2131167172;

        public static final int thing_dp_44 = 2131167173;

        public static final int thing_dp_440 = 2131167174;

        public static final int thing_dp_441 = 2131167175;

        public static final int thing_dp_442 = 2131167176;

        public static final int thing_dp_443 = 2131167177;

        public static final int thing_dp_444 = 2131167178;

        public static final int thing_dp_445 = 2131167179;

        public static final int thing_dp_446 = 2131167180;

        public static final int thing_dp_447 = 2131167181;

        public static final int thing_dp_448 = 2131167182;

        public static final int thing_dp_449 = 2131167183;

        public static final int thing_dp_44_minus = 2131167184;

        public static final int thing_dp_45 = 2131167185;

        public static final int thing_dp_450 = 2131167186;

        public static final int thing_dp_451 = 2131167187;

        public static final int thing_dp_452 = 2131167188;

        public static final int thing_dp_453 = 2131167189;

        public static final int thing_dp_454 = 2131167190;

        public static final int thing_dp_455 = 2131167191;

        public static final int thing_dp_456 = 2131167192;

        public static final int thing_dp_457 = 2131167193;

        public static final int thing_dp_458 = 2131167194;

        public static final int thing_dp_459 = 2131167195;

        public static final int thing_dp_45_minus = 2131167196;

        public static final int thing_dp_46 = 2131167197;

        public static final int thing_dp_460 = 2131167198;

        public static final int thing_dp_461 = 2131167199;

        public static final int thing_dp_462 = 2131167200;

        public static final int thing_dp_463 = 2131167201;

        public static final int thing_dp_464 = 2131167202;

        public static final int thing_dp_465 = 2131167203;

        public static final int thing_dp_466 = 2131167204;

        public static final int thing_dp_467 = 2131167205;

        public static final int thing_dp_468 = 2131167206;

        public static final int thing_dp_469 = 2131167207;

        public static final int thing_dp_46_minus = 2131167208;

        public static final int thing_dp_47 = 2131167209;

        public static final int thing_dp_470 = 2131167210;

        public static final int thing_dp_471 = 2131167211;

        public static final int thing_dp_472 = 2131167212;

        public static final int thing_dp_473 = 2131167213;

        public static final int thing_dp_474 = 2131167214;

        public static final int thing_dp_475 = 2131167215;

        public static final int thing_dp_476 = 2131167216;

        public static final int thing_dp_477 = 2131167217;

        public static final int thing_dp_478 = 2131167218;

        public static final int thing_dp_479 = 2131167219;

        public static final int thing_dp_47_minus = 2131167220;

        public static final int thing_dp_48 = 2131167221;

        public static final int thing_dp_480 = 2131167222;

        public static final int thing_dp_481 = 2131167223;

        public static final int thing_dp_482 = 2131167224;

        public static final int thing_dp_483 = 2131167225;

        public static final int thing_dp_484 = 2131167226;

        public static final int thing_dp_485 = 2131167227;

        public static final int thing_dp_486 = 2131167228;

        public static final int thing_dp_487 = 2131167229;

        public static final int thing_dp_488 = 2131167230;

        public static final int thing_dp_489 = 2131167231;

        public static final int thing_dp_48_minus = 2131167232;

        public static final int thing_dp_49 = 2131167233;

        public static final int thing_dp_490 = 2131167234;

        public static final int thing_dp_491 = 2131167235;

        public static final int thing_dp_492 = 2131167236;

        public static final int thing_dp_493 = 2131167237;

        public static final int thing_dp_494 = 2131167238;

        public static final int thing_dp_495 = 2131167239;

        public static final int thing_dp_496 = 2131167240;

        public static final int thing_dp_497 = 2131167241;

        public static final int thing_dp_498 = 2131167242;

        public static final int thing_dp_499 = 2131167243;

        public static final int thing_dp_49_minus = 2131167244;

        public static final int thing_dp_4_minus = 2131167245;

        public static final int thing_dp_5 = 2131167246;

        public static final int thing_dp_50 = 2131167247;

        public static final int thing_dp_500 = 2131167248;

        public static final int thing_dp_50_minus = 2131167249;

        public static final int thing_dp_51 = 2131167250;

        public static final int thing_dp_51_minus = 2131167251;

        public static final int thing_dp_52 = 2131167252;

        public static final int thing_dp_52_minus = 2131167253;

        public static final int thing_dp_53 = 2131167254;

        public static final int thing_dp_53_minus = 2131167255;

        public static final int thing_dp_54 = 2131167256;

        public static final int thing_dp_54_minus = 2131167257;

        public static final int thing_dp_55 = 2131167258;

        public static final int thing_dp_55_minus = 2131167259;

        public static final int thing_dp_56 = 2131167260;

        public static final int thing_dp_56_minus = 2131167261;

        public static final int thing_dp_57 = 2131167262;

        public static final int thing_dp_57_minus = 2131167263;

        public static final int thing_dp_58 = 2131167264;

        public static final int thing_dp_58_minus = 2131167265;

        public static final int thing_dp_59 = 2131167266;

        public static final int thing_dp_59_minus = 2131167267;

        public static final int thing_dp_5_minus = 2131167268;

        public static final int thing_dp_6 = 2131167269;

        public static final int thing_dp_60 = 2131167270;

        public static final int thing_dp_60_minus = 2131167271;

        public static final int thing_dp_61 = 2131167272;

        public static final int thing_dp_61_minus = 2131167273;

        public static final int thing_dp_62 = 2131167274;

        public static final int thing_dp_62_minus = 2131167275;

        public static final int thing_dp_63 = 2131167276;

        public static final int thing_dp_63_minus = 2131167277;

        public static final int thing_dp_64 = 2131167278;

        public static final int thing_dp_64_minus = 2131167279;

        public static final int thing_dp_65 = 2131167280;

        public static final int thing_dp_65_minus = 2131167281;

        public static final int thing_dp_66 = 2131167282;

        public static final int thing_dp_66_minus = 2131167283;

        public static final int thing_dp_67 = 2131167284;

        public static final int thing_dp_67_minus = 2131167285;

        public static final int thing_dp_68 = 2131167286;

        public static final int thing_dp_68_minus = 2131167287;

        public static final int thing_dp_69 = 2131167288;

        public static final int thing_dp_69_minus = 2131167289;

        public static final int thing_dp_6_minus = 2131167290;

        public static final int thing_dp_7 = 2131167291;

        public static final int thing_dp_70 = 2131167292;

        public static final int thing_dp_70_minus = 2131167293;

        public static final int thing_dp_71 = 2131167294;

        public static final int thing_dp_71_minus = 2131167295;

        public static final int thing_dp_72 = 2131167296;

        public static final int thing_dp_72_minus = 2131167297;

        public static final int thing_dp_73 = 2131167298;

        public static final int thing_dp_73_minus = 2131167299;

        public static final int thing_dp_74 = 2131167300;

        public static final int thing_dp_74_minus = 2131167301;

        public static final int thing_dp_75 = 2131167302;

        public static final int thing_dp_75_minus = 2131167303;

        public static final int thing_dp_76 = 2131167304;

        public static final int thing_dp_76_minus = 2131167305;

        public static final int thing_dp_77 = 2131167306;

        public static final int thing_dp_77_minus = 2131167307;

        public static final int thing_dp_78 = 2131167308;

        public static final int thing_dp_78_minus = 2131167309;

        public static final int thing_dp_79 = 2131167310;

        public static final int thing_dp_79_minus = 2131167311;

        public static final int thing_dp_7_minus = 2131167312;

        public static final int thing_dp_8 = 2131167313;

        public static final int thing_dp_80 = 2131167314;

        public static final int thing_dp_80_minus = 2131167315;

        public static final int thing_dp_81 = 2131167316;

        public static final int thing_dp_81_minus = 2131167317;

        public static final int thing_dp_82 = 2131167318;

        public static final int thing_dp_82_minus = 2131167319;

        public static final int thing_dp_83 = 2131167320;

        public static final int thing_dp_83_minus = 2131167321;

        public static final int thing_dp_84 = 2131167322;

        public static final int thing_dp_84_minus = 2131167323;

        public static final int thing_dp_85 = 2131167324;

        public static final int thing_dp_85_minus = 2131167325;

        public static final int thing_dp_86 = 2131167326;

        public static final int thing_dp_86_minus = 2131167327;

        public static final int thing_dp_87 = 2131167328;

        public static final int thing_dp_87_minus = 2131167329;

        public static final int thing_dp_88 = 2131167330;

        public static final int thing_dp_88_minus = 2131167331;

        public static final int thing_dp_89 = 2131167332;

        public static final int thing_dp_89_minus = 2131167333;

        public static final int thing_dp_8_minus = 2131167334;

        public static final int thing_dp_9 = 2131167335;

        public static final int thing_dp_90 = 2131167336;

        public static final int thing_dp_90_minus = 2131167337;

        public static final int thing_dp_91 = 2131167338;

        public static final int thing_dp_91_minus = 2131167339;

        public static final int thing_dp_92 = 2131167340;

        public static final int thing_dp_92_minus = 2131167341;

        public static final int thing_dp_93 = 2131167342;

        public static final int thing_dp_93_minus = 2131167343;

        public static final int thing_dp_94 = 2131167344;

        public static final int thing_dp_94_minus = 2131167345;

        public static final int thing_dp_95 = 2131167346;

        public static final int thing_dp_95_minus = 2131167347;

        public static final int thing_dp_96 = 2131167348;

        public static final int thing_dp_96_minus = 2131167349;

        public static final int thing_dp_97 = 2131167350;

        public static final int thing_dp_97_minus = 2131167351;

        public static final int thing_dp_98 = 2131167352;

        public static final int thing_dp_98_minus = 2131167353;

        public static final int thing_dp_99 = 2131167354;

        public static final int thing_dp_99_minus = 2131167355;

        public static final int thing_dp_9_minus = 2131167356;

        public static final int thing_sp_10 = 2131167461;

        public static final int thing_sp_11 = 2131167462;

        public static final int thing_sp_12 = 2131167463;

        public static final int thing_sp_13 = 2131167464;

        public static final int thing_sp_14 = 2131167465;

        public static final int thing_sp_15 = 2131167466;

        public static final int thing_sp_16 = 2131167467;

        public static final int thing_sp_17 = 2131167468;

        public static final int thing_sp_18 = 2131167469;

        public static final int thing_sp_19 = 2131167470;

        public static final int thing_sp_20 = 2131167471;

        public static final int thing_sp_21 = 2131167472;

        public static final int thing_sp_22 = 2131167473;

        public static final int thing_sp_23 = 2131167474;

        public static final int thing_sp_24 = 2131167475;

        public static final int thing_sp_25 = 2131167476;

        public static final int thing_sp_26 = 2131167477;

        public static final int thing_sp_27 = 2131167478;

        public static final int thing_sp_28 = 2131167479;

        public static final int thing_sp_29 = 2131167480;

        public static final int thing_sp_30 = 2131167481;

        public static final int thing_sp_31 = 2131167482;

        public static final int thing_sp_32 = 2131167483;

        public static final int thing_sp_33 = 2131167484;

        public static final int thing_sp_34 = 2131167485;

        public static final int thing_sp_35 = 2131167486;

        public static final int thing_sp_36 = 2131167487;

        public static final int thing_sp_37 = 2131167488;

        public static final int thing_sp_38 = 2131167489;

        public static final int thing_sp_39 = 2131167490;

        public static final int thing_sp_40 = 2131167491;

        public static final int thing_sp_41 = 2131167492;

        public static final int thing_sp_42 = 2131167493;

        public static final int thing_sp_43 = 2131167494;

        public static final int thing_sp_44 = 2131167495;

        public static final int thing_sp_45 = 2131167496;

        public static final int thing_sp_46 = 2131167497;

        public static final int thing_sp_47 = 2131167498;

        public static final int thing_sp_48 = 2131167499;

        public static final int thing_sp_49 = 2131167500;

        public static final int thing_sp_50 = 2131167501;

        public static final int thing_sp_51 = 2131167502;

        public static final int thing_sp_52 = 2131167503;

        public static final int thing_sp_53 = 2131167504;

        public static final int thing_sp_54 = 2131167505;

        public static final int thing_sp_55 = 2131167506;

        public static final int thing_sp_9 = 2131167507;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2132018081;

        private string() {
        }
    }
}
