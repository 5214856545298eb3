/*
 * Defines the numeric codes for the lexical tokens and grammar symbols of the Snow language. Each
 * is a package-private static final int named TOKEN_ followed by its own value, so no two
 * constants share a value. Values fall into bands: 0 to 17 for special characters, 100 for numbers
 * and char terminals, the 1000s for keywords, and bands from 2000 upward for names, comments and
 * grammar rules, many of them opened by a doc comment quoting a production. Each member is a
 * literal constant, which the compiler copies into any class that reads it, so a changed value
 * takes effect there only after that class is recompiled. As constants these codes can serve as
 * switch case labels, where a duplicated value would be rejected at compile time.
 */
package Snow;

/**
 * Numeric codes for the lexical tokens and grammar symbols.
 */
class TokenCodes {

    //Lexical Tokens

    //Special CHARS
    //= 0
    static final int TOKEN_0 = 0;
    // : 1
    static final int TOKEN_1 = 1;
    // , 2
    static final int TOKEN_2 = 2;
    // . 3
    static final int TOKEN_3 = 3;
    // ... 4
    static final int TOKEN_4 = 4;
    // ->5
    static final int TOKEN_5 = 5;
    // " 6
    static final int TOKEN_6 = 6;
    // ' 7
    static final int TOKEN_7 = 7;
    // # 8
    static final int TOKEN_8 = 8;
    // ? 9
    static final int TOKEN_9 = 9;
    // ! 10
    static final int TOKEN_10 = 10;
    // : :
    static final int TOKEN_11 = 11;
    // [
    static final int TOKEN_12 = 12;
    // ]
    static final int TOKEN_14 = 14;
    // {
    static final int TOKEN_13 = 13;
    // }
    static final int TOKEN_15 = 15;
    // //
    static final int TOKEN_16 = 16;
    // /*
    static final int TOKEN_17 = 17;
    /**
     * Code 100 for numbers and char terminals
     */
    static final int TOKEN_100 = 100;


    /**
     * Keywords
     */
    //word
    static final int TOKEN_1000 = 1000;
    //begin
    static final int TOKEN_1001 = 1001;
    //end
    static final int TOKEN_1002 = 1002;
    //do
    static final int TOKEN_1003 = 1003;
    //if
    static final int TOKEN_1004 = 1004;
    //else
    static final int TOKEN_1005 = 1005;
    //i
    static final int TOKEN_1006 = 1006;
    //incr
    static final int TOKEN_1007 = 1007;
    //o
    static final int TOKEN_1008 = 1008;
    //next
    static final int TOKEN_1009 = 1009;
    //v
    static final int TOKEN_1010 = 1010;
    //val
    static final int TOKEN_1011 = 1011;
    //t
    static final int TOKEN_1012 = 1012;
    //then
    static final int TOKEN_1013 = 1013;
    //n
    static final int TOKEN_1014 = 1014;
    //null
    static final int TOKEN_1015 = 1015;
    //ex
    static final int TOKEN_1016 = 1016;
    //execute
    static final int TOKEN_1017 = 1017;
    //w
    static final int TOKEN_1018 = 1018;
    //when
    static final int TOKEN_1019 = 1019;
    //exme
    static final int TOKEN_1020 = 1020;
    //executeme
    static final int TOKEN_1021 = 1021;
    //dm
    static final int TOKEN_1022 = 1022;
    //define
    static final int TOKEN_1023 = 1023;
    //s
    static final int TOKEN_1024 = 1024;
    //short
    static final int TOKEN_1025 = 1025;
    //ret
    static final int TOKEN_1026 = 1026;
    //return
    static final int TOKEN_1027 = 1027;
    //inc
    static final int TOKEN_1028 = 1028;
    //increment
    static final int TOKEN_1029 = 1029;
    //dec
    static final int TOKEN_1030 = 1030;
    //decrement
    static final int TOKEN_1031 = 1031;
    //init
    static final int TOKEN_1032 = 1032;
    //initialize
    static final int TOKEN_1033 = 1033;
    //ve
    static final int TOKEN_1034 = 1034;
    //val_expr
    static final int TOKEN_1035 = 1035;
    //ev
    static final int TOKEN_1036 = 1036;
    //exe_val
    static final int TOKEN_1037 = 1037;







    /**
     * Name ::= [A-Z][a-z][A-Za-z]*
     */

    //WS
    static final int TOKEN_2000 = 2000;
    //NWSANC
    static final int TOKEN_2001 = 2001;
    //NWSU
    static final int TOKEN_2002 = 2002;
    //NWSUKW
    static final int TOKEN_2003 = 2003;
    //NWSNKW
    static final int TOKEN_2004 = 2004;
    //NWSUNKW
    static final int TOKEN_2005 = 2005;
    //ANC
    static final int TOKEN_2006 = 2006;
    //AN
    static final int TOKEN_2007 = 2007;
    //LINE_TERMINATOR
    static final int TOKEN_2008 = 2008;
    //LINE_TERMINATOR_WORD
    static final int TOKEN_2009 = 2009;
    // N
    static final int TOKEN_2010 = 2010;
    //----------------------------------------------------------------------------------------------------------------
    // Comments
    //ALPHA_COMM
    static final int TOKEN_3000 = 3000;
    //ALPHA_COMM
    static final int TOKEN_3001 = 3001;
    //----------------------------------------------------------------------------------------------------------------

    //comm_ALpha
    static final int TOKEN_4003 =4003;
    //comm_anc
    static final int TOKEN_4004 =4004;
    //comm_w
    static final int TOKEN_4005 =4005;
    //comm_k_w
    static final int TOKEN_4006 =4006;
    //comm_n_k_W
    static final int TOKEN_4007 =4007;
    //comm_u_k_w
    static final int TOKEN_4008 =4008;
    //comm_u_n_k_w
    static final int TOKEN_4009 =4009;
    //comm_l
    static final int TOKEN_4010 =4010;
    //comm_end_line
    static final int TOKEN_4011 =4011;
    //comm_ws
    static final int TOKEN_4012 =4012;
    //comm_line
    static final int TOKEN_4013 =4013;
    //comm_line_w
    static final int TOKEN_4014 =4014;
    //comm_l_l
    static final int TOKEN_4015 =4015;
    //comm_start
    static final int TOKEN_4016 =4016;
    //comm_start_w
    static final int TOKEN_4017 =4017;

    /**
     * ALPHA_COMMENT ::= NALP ALP* END_COMMENT
     */

    //end_ALpha
    static final int TOKEN_4018 =4018;
    //end_alpha_1
    static final int TOKEN_4019 =4019;
    //end_anc
    static final int TOKEN_4020 =4020;
    //end_end
    static final int TOKEN_4021 =4021;

    /**
     * END_COMMENT ::= BEGIN_COMMENT ALP* (^'*')* ALP* SINGLE_LINE_COMMENT*
     */

    //bc_alpha
    static final int TOKEN_4022 =4022;
    //bc_anc
    static final int TOKEN_4023 =4023;
    //bc_star
    static final int TOKEN_4024 =4024;
    //bc_l
    static final int TOKEN_4025 =4025;
    //bc_w
    static final int TOKEN_4026 =4026;
    //bc_line
    static final int TOKEN_4027 =4027;
    //bc_ws1
    static final int TOKEN_4028 =4028;
    //bc_w
    static final int TOKEN_4029 =4029;
    //bc_alpha
    static final int TOKEN_4030 =4030;
    //bc_anc
    static final int TOKEN_4031 =4031;

    //slc_l
    static final int TOKEN_4032 =4032;
    //slc_ws
    static final int TOKEN_4033 =4033;
    //slc_star
    static final int TOKEN_4034 =4034;
    //slc_comment
    static final int TOKEN_4035 =4035;
    //slc_word
    static final int TOKEN_4036 =4036;

    //is_m
    static final int TOKEN_4037 =4037;
    //is_comment BEGIN_COMMENT
    static final int TOKEN_4038 =4038;


    //END COMMENTS------------------------------------------------

    //VAR
    static final int TOKEN_4039 =4039;

    //lower case
    //--------------------------------------------------------------
    //la
    static final int TOKEN_4040 =4040;
    //lA
    static final int TOKEN_4041 =4041;
    //ln
    static final int TOKEN_4042 =4042;
    //lk_word
    static final int TOKEN_4043 =4043;
    //lw
    static final int TOKEN_4044 =4044;
    //u
    static final int TOKEN_4045 =4045;
    //uw
    static final int TOKEN_4046 =4046;
    //uk_w
    static final int TOKEN_4047 =4047;
    //unk_w
    static final int TOKEN_4048 =4048;
    //INT
    static final int TOKEN_4049 =4049;
    //NINT
    static final int TOKEN_4050 =4050;
    //an_int
    static final int TOKEN_4051 =4051;
    //nz
    static final int TOKEN_4052 =4052;
    //nz_int
    static final int TOKEN_4053 =4053;
    //z
    static final int TOKEN_4054 =4054;
    //r
    static final int TOKEN_4055 =4055;
    //rw
    static final int TOKEN_4056 =4056;


    /**
     * RESERVED WORD ::= PROGRAM LEFTBRACKET rldf b RDLF RIGHTBRACKET
     */
    //program
    static final int TOKEN_4499 =4499;
    //leftbracket
    static final int TOKEN_4500 =4500;
    //rdlf
    static final int TOKEN_4501 =4501;
    //right bckt
    static final int TOKEN_4502 =4502;

    /**
     * PROGRAM ::= PROGRAM_WRAPPER b WR*
     */
    //p_w
    static final int TOKEN_4503 =4503;
    //program wr*
    static final int TOKEN_4504 =4504;

    /**
     * WR ::= DEFINE WSNKW COMMAND EXLF*
     */
    //define
    static final int TOKEN_4505 =4505;
    //wsnkw
    static final int TOKEN_4506 =4506;
    //command
    static final int TOKEN_4507 =4507;
    //exfl*
    static final int TOKEN_4508 =4508;
    //exfl
    static final int TOKEN_4509 =4509;
    //wr
    static final int TOKEN_4510 =4510;


    /**
     * COMMAND ::= LEFTCURL b EXWR* RIGHTCURL
     */
    //lc
    static final int TOKEN_4511 =4511;
    //commandd
    static final int TOKEN_4512 =4512;
    //rc
    static final int TOKEN_4513 =4513;

    /**
     * Variable Declarations -------------------------------------------------------------------------------------------------------------
     * VL_WRAPPER ::= VAL_EXPR RULEFL b RULLEFL_WRAPPER
     */
    //vl_word
    static final int TOKEN_4514 =4514;
    //lrulefl_word
    static final int TOKEN_4515 =4515;

    // RULLEFL_WRAPPER ::= EXECUTE_EXPR b ;
    //rulfl_w
    static final int TOKEN_4516 =4516;
    //rulfl_w_wr
    static final int TOKEN_4517 =4517;
    //exec_wr
    static final int TOKEN_4518 =4518;
    //; exfl
    static final int TOKEN_4519 =4519;

    /**VAR_EXPR ::= INITIALIZE NWSU WSU
     *
     */
    //init
    static final int TOKEN_4520 =4520;
    //ninit
    static final int TOKEN_4521 =4521;
    //nwsu
    static final int TOKEN_4522 =4522;
    //ce
    static final int TOKEN_4523 =4523;
    //wsce_wsu
    static final int TOKEN_4524 =4524;



    //WSU
    static final int TOKEN_4525 =4525;
    //wsu
    static final int TOKEN_4526 =4526;
    /**
     * Sits between the codes labelled wsu and rw in the run from 4525 to 4530, and this class
     * gives it no symbol beyond that position. Renaming or renumbering it therefore has to be
     * checked against every place that reads TOKEN_4527.
     */
    static final int TOKEN_4527 =4527;
    //rw
    static final int TOKEN_4528 =4528;
    //expect rw
    static final int TOKEN_4529 =4529;
    //rwnwsu
    static final int TOKEN_4530 =4530;

    /**
     * Statements -------------------------------------------------------------------------------------------------------------------------
     * STAT ::= COMMAND | COMMAND_REF | COMMAND_NAME | PERF_NAME | PERF_ANC | IF_STAT  | SWTCH
     */

    //stat
    static final int TOKEN_4531 =4531;


    /**
     * IF_STAT ::= IF WSC_EXPR THEN b COMMAND b EDL
     */
    //if
    static final int TOKEN_4532 =4532;
    //wsu
    static final int TOKEN_4533 =4533;
    //then
    static final int TOKEN_4534 =4534;
    /**
     * WHILE ::= WHILE WSC_EXPR COMMAND
     */
    //while
    static final int TOKEN_4435 =4435;
    //while_wh
    static final int TOKEN_4453 =4453;

    /**
     * Switch Statement -----------------------------------------------------------------------------------------------------
     * WHEN_COM ::= WHEN WSC_EXPR COMMAND b
     */
    //wh
    static final int TOKEN_4537 =4537;
    //wsu
    static final int TOKEN_4538 =4538;
    //comm
    static final int TOKEN_4539 =4539;
    //do_wh
    static final int TOKEN_4540 =4540;
    //do
    static final int TOKEN_4541 =4541;
    //comm
    static final int TOKEN_4542 =4542;
    //while
    static final int TOKEN_4543 =4543;
    //else
    static final int TOKEN_4544 =4544;
    //comm
    static final int TOKEN_4545 =4545;

    //WSC
    static final int TOKEN_4546 =4546;
    //ud
    static final int TOKEN_4547 =4547;
    //when
    static final int TOKEN_4548 =4548;
    //elses
    static final int TOKEN_4549 =4549;
    //wsc
    static final int TOKEN_4550 =4550;
    //do
    static final int TOKEN_4551 =4551;
    //{
    static final int TOKEN_4552 =4552;
    //whens
    static final int TOKEN_4553 =4553;
    //ele
    static final int TOKEN_4554 =4554;
    //if_stat
    static final int TOKEN_4555 =4555;
    //while_s
    static final int TOKEN_4556 =4556;
    //switch_stat
    static final int TOKEN_4557 =4557;

    //Command Reference ----------------------------------------------------------------------------------------------------------------------
    /**
     * COMMAND_REFERENCE ::= COMMNAE_NAME COMMAND_ARGS
     */
    //cn
    static final int TOKEN_5000 =5000;
    //cd_
    static final int TOKEN_5001 =5001;

    /**
     * COMMAND_NAME ::= NWSANC COMMAND_NAME_WRAPPER
     */
    //commd_name
    static final int TOKEN_5002 =5002;
    //nwsanc
    static final int TOKEN_5003 =5003;
    //comm_n_w
    static final int TOKEN_5004 =5004;

    /**
     * COMMAND_NAME_WRAPPER ::= NWSANC COMMAND_NAME | e
     */
    //comm_name_1
    static final int TOKEN_5005 =5005;
    //comm_nameww
    static final int TOKEN_5006 =5006;
    //ulpha_comm
    static final int TOKEN_5007 =5007;

    /**
     * COMMAND_ARGS ::= INT | NINT | NZINT | WSC_EXPR /
     */
    static final int TOKEN_6000 =6000;
    /**
     * Together with 6000 and 6002 to 6004 this makes five consecutive codes under the COMMAND_ARGS
     * production, which lists four alternatives. Nothing in this class pairs a code with an
     * alternative, so that pairing has to be read from where the constants are used.
     */
    static final int TOKEN_6001 =6001;
    static final int TOKEN_6002 =6002;
    static final int TOKEN_6003 =6003;
    /**
     * Closes the 6000 run at 6004, well below the next band at 7000, so codes up to 6999 can join
     * this group without entering another group's range.
     */
    static final int TOKEN_6004 =6004;

    /** Expressions_
     * NWSU ::= z alpha_comm | u alpha_comm | w alpha_comm
     */
    static final int TOKEN_7000 =7000;
    /**
     * The six codes 7000 to 7005 are consecutive and all sit under the NWSU production. Integer
     * division by 1000 gives 7 for each of them, which keeps them apart from the 6000 and 8000
     * runs.
     */
    static final int TOKEN_7001 =7001;
    static final int TOKEN_7002 =7002;
    static final int TOKEN_7003 =7003;
    static final int TOKEN_7004 =7004;
    static final int TOKEN_7005 =7005;

    /**
     * NWSNKWP ::= NWSUNKW NWSNKWP | NWSNKW
     */
    static final int TOKEN_8000 =8000;
    /**
     * Thirteen consecutive codes, 8000 to 8012, sit under the NWSNKWP production, whose
     * alternative NWSUNKW NWSNKWP refers back to NWSNKWP itself while NWSNKW ends the repetition.
     */
    static final int TOKEN_8001 =8001;
    static final int TOKEN_8002 =8002;
    static final int TOKEN_8003 =8003;
    static final int TOKEN_8004 =8004;
    static final int TOKEN_8005 =8005;
    static final int TOKEN_8006 =8006;
    static final int TOKEN_8007 =8007;
    static final int TOKEN_8008 =8008;
    static final int TOKEN_8009 =8009;
    static final int TOKEN_8010 =8010;
    static final int TOKEN_8011 =8011;
    /**
     * Ends the 8000 run at 8012, and the next value, 9000, opens a separate band.
     */
    static final int TOKEN_8012 =8012;

    /**
     * WSNKWP ::= NWSNKWP
     */
    static final int TOKEN_9000 =9000;
    /**
     * Codes 9000 to 9007 follow a production defining WSNKWP as NWSNKWP, and the 10000 band gives
     * WSNKWP a second production. The two bands keep separate numbers even though they name the
     * same symbol.
     */
    static final int TOKEN_9001 =9001;
    static final int TOKEN_9002 =9002;
    static final int TOKEN_9003 =9003;
    static final int TOKEN_9004 =9004;
    static final int TOKEN_9005 =9005;
    static final int TOKEN_9006 =9006;
    static final int TOKEN_9007 =9007;

    /**
     * WSNKWP ::= NWSNKW NWSNKWP | b alphacomm b
     */
    static final int TOKEN_10000 =10000;
    /**
     * Four codes, 10000 to 10003. Bands from here on start at multiples of 1000, so the thousands
     * part of a value names its block, for example 10002 / 1000 = 10.
     */
    static final int TOKEN_10001 =10001;
    static final int TOKEN_10002 =10002;
    static final int TOKEN_10003 =10003;

    /**
     * ANWSP ::= ANC NWSUKW ANWSP
     */
    static final int TOKEN_11000 =11000;
    /**
     * Six consecutive codes, 11000 to 11005, under ANWSP, whose production recurses on its right
     * through ANWSP. VAL_EXPR in the 15000 band refers to this symbol.
     */
    static final int TOKEN_11001 =11001;
    static final int TOKEN_11002 =11002;
    static final int TOKEN_11003 =11003;
    static final int TOKEN_11004 =11004;
    static final int TOKEN_11005 =11005;

    /**
     * EXECUTE_EXPR ::= EXECUME WSU
     */
    static final int TOKEN_12000 =12000;
    /**
     * Nine codes, 12000 to 12008, under EXECUTE_EXPR, whose production names only two symbols.
     * Because this class does not say what each code marks, treat every value here as distinct
     * when editing.
     */
    static final int TOKEN_12001 =12001;
    static final int TOKEN_12002 =12002;
    static final int TOKEN_12003 =12003;
    static final int TOKEN_12004 =12004;
    static final int TOKEN_12005 =12005;
    static final int TOKEN_12006 =12006;
    static final int TOKEN_12007 =12007;
    static final int TOKEN_12008 =12008;

    /**
     * EXLF ::= NWSU b AMD_EXPR SMCLN b
     */
    static final int TOKEN_13000 =13000;
    /**
     * Six codes, 13000 to 13005, under EXLF, whose production lists five symbols: NWSU, b,
     * AMD_EXPR, SMCLN and b.
     */
    static final int TOKEN_13001 =13001;
    static final int TOKEN_13002 =13002;
    static final int TOKEN_13003 =13003;
    static final int TOKEN_13004 =13004;
    static final int TOKEN_13005 =13005;

    /**
     * AMD_EXPR ::= RETURN | VAL_EXPR
     */
    static final int TOKEN_14000 =14000;
    /**
     * The second of two codes for AMD_EXPR, whose production offers two alternatives, RETURN and
     * VAL_EXPR. This class does not state which code goes with which alternative.
     */
    static final int TOKEN_14001 =14001;

    /**
     * VAL_EXPR ::= VALUE ANWSP
     */
    static final int TOKEN_15000 =15000;
    /**
     * Pairs with 15000 under VAL_EXPR, whose production joins VALUE and ANWSP. The ANWSP codes
     * themselves live in the 11000 band.
     */
    static final int TOKEN_15001 =15001;

    /**
     * EXWR ::= NWSNKW COMMAND EXLF
     */
    static final int TOKEN_16100 =16100;

    /**
     * Command Name ::= Name b
     */
    static final int TOKEN_16000 =16000;
    /**
     * These codes share the 16 band with TOKEN_16100, declared above for EXWR. Integer division by
     * 1000 gives 16 for both 16005 and 16100, so the thousands part alone cannot tell the Command
     * Name codes from the EXWR code.
     */
    static final int TOKEN_16001 =16001;
    static final int TOKEN_16002 =16002;
    static final int TOKEN_16003 =16003;
    static final int TOKEN_16004 =16004;
    static final int TOKEN_16005 =16005;
    static final int TOKEN_16006 =16006;
    static final int TOKEN_16007 =16007;
    static final int TOKEN_16008 =16008;
    static final int TOKEN_16009 =16009;
    /**
     * Ends the run of eleven codes from 16000, leaving 16011 to 16099 free below the EXWR code at
     * 16100.
     */
    static final int TOKEN_16010 =16010;

    /**
     * COMMAND_ARGS ::= WSC_EXPR b
     */
    static final int TOKEN_17000 =17000;
    /**
     * The 17000 block is the largest in the class and is not contiguous. Its runs start at 17000,
     * 17010, 17015, 17020, 17030, 17040, 17100, 17110 and 17200, so a loop from 17000 upward
     * cannot assume a constant exists for every value.
     */
    static final int TOKEN_17001 =17001;
    static final int TOKEN_17002 =17002;
    static final int TOKEN_17003 =17003;
    static final int TOKEN_17004 =17004;
    static final int TOKEN_17005 =17005;
    static final int TOKEN_17006 =17006;
    static final int TOKEN_17007 =17007;
    static final int TOKEN_17008 =17008;
    /**
     * The sequence jumps from 17008 to 17010, and no constant in this class carries the value
     * 17009.
     */
    static final int TOKEN_17010 =17010;
    static final int TOKEN_17011 =17011;
    /**
     * A single code standing between the 17010 pair and the run that starts at 17020.
     */
    static final int TOKEN_17015 =17015;
    static final int TOKEN_17020 =17020;
    static final int TOKEN_17021 =17021;
    static final int TOKEN_17022 =17022;
    static final int TOKEN_17023 =17023;
    static final int TOKEN_17030 =17030;
    static final int TOKEN_17031 =17031;
    /**
     * Codes 17040 to 17059 form one of the two twenty-value unbroken stretches in the class, the
     * other being 18500 to 18519.
     */
    static final int TOKEN_17040 =17040;
    static final int TOKEN_17041 =17041;
    static final int TOKEN_17042 =17042;
    static final int TOKEN_17043 =17043;
    static final int TOKEN_17044 =17044;
    static final int TOKEN_17045 =17045;
    static final int TOKEN_17046 =17046;
    static final int TOKEN_17047 =17047;
    static final int TOKEN_17048 =17048;
    static final int TOKEN_17049 =17049;
    static final int TOKEN_17050 =17050;
    static final int TOKEN_17051 =17051;
    static final int TOKEN_17052 =17052;
    static final int TOKEN_17053 =17053;
    static final int TOKEN_17054 =17054;
    static final int TOKEN_17055 =17055;
    static final int TOKEN_17056 =17056;
    static final int TOKEN_17057 =17057;
    static final int TOKEN_17058 =17058;
    static final int TOKEN_17059 =17059;
    /**
     * 17100 and 17110 are single codes ten apart, and after them the block closes with the three
     * codes 17200 to 17202.
     */
    static final int TOKEN_17100 =17100;
    static final int TOKEN_17110 =17110;
    static final int TOKEN_17200 =17200;
    static final int TOKEN_17201 =17201;
    static final int TOKEN_17202 =17202;

    /**
     *  WSC_expr ::= INTEGER b *NUMBER* comm_name comm_name_wrapper b
     */
    static final int TOKEN_18000 =18000;
    /**
     * The 18000 block is made of sub-runs starting at 18000, 18010, 18100, 18200, 18300, 18311,
     * 18400 and 18500, so the hundreds part groups the codes. For example, 18405 / 100 = 184 ties
     * that code to the 18400 run, while 18015 / 100 = 180 puts it with 18000 and 18010.
     */
    static final int TOKEN_18001 =18001;
    static final int TOKEN_18010 =18010;
    static final int TOKEN_18011 =18011;
    static final int TOKEN_18012 =18012;
    static final int TOKEN_18013 =18013;
    static final int TOKEN_18014 =18014;
    static final int TOKEN_18015 =18015;
    /**
     * Nine consecutive codes, 18100 to 18108.
     */
    static final int TOKEN_18100 =18100;
    static final int TOKEN_18101 =18101;
    static final int TOKEN_18102 =18102;
    static final int TOKEN_18103 =18103;
    static final int TOKEN_18104 =18104;
    static final int TOKEN_18105 =18105;
    static final int TOKEN_18106 =18106;
    static final int TOKEN_18107 =18107;
    static final int TOKEN_18108 =18108;
    /**
     * Eight consecutive codes, 18200 to 18207.
     */
    static final int TOKEN_18200 =18200;
    static final int TOKEN_18201 =18201;
    static final int TOKEN_18202 =18202;
    static final int TOKEN_18203 =18203;
    static final int TOKEN_18204 =18204;
    static final int TOKEN_18205 =18205;
    static final int TOKEN_18206 =18206;
    static final int TOKEN_18207 =18207;
    /**
     * 18300 to 18304 and 18311 to 18314 share the hundreds value 183, but no constant has a value
     * from 18305 to 18310, so the gap splits them into two runs.
     */
    static final int TOKEN_18300 =18300;
    static final int TOKEN_18301 =18301;
    static final int TOKEN_18302 =18302;
    static final int TOKEN_18303 =18303;
    static final int TOKEN_18304 =18304;
    static final int TOKEN_18311 =18311;
    static final int TOKEN_18312 =18312;
    static final int TOKEN_18313 =18313;
    static final int TOKEN_18314 =18314;
    /**
     * Ten consecutive codes, 18400 to 18409.
     */
    static final int TOKEN_18400 =18400;
    static final int TOKEN_18401 =18401;
    static final int TOKEN_18402 =18402;
    static final int TOKEN_18403 =18403;
    static final int TOKEN_18404 =18404;
    static final int TOKEN_18405 =18405;
    static final int TOKEN_18406 =18406;
    static final int TOKEN_18407 =18407;
    static final int TOKEN_18408 =18408;
    static final int TOKEN_18409 =18409;
    /**
     * Twenty consecutive codes, 18500 to 18519, the same length as the 17040 to 17059 stretch.
     */
    static final int TOKEN_18500 =18500;
    static final int TOKEN_18501 =18501;
    static final int TOKEN_18502 =18502;
    static final int TOKEN_18503 =18503;
    static final int TOKEN_18504 =18504;
    static final int TOKEN_18505 =18505;
    static final int TOKEN_18506 =18506;
    static final int TOKEN_18507 =18507;
    static final int TOKEN_18508 =18508;
    static final int TOKEN_18509 =18509;
    static final int TOKEN_18510 =18510;
    static final int TOKEN_18511 =18511;
    static final int TOKEN_18512 =18512;
    static final int TOKEN_18513 =18513;
    static final int TOKEN_18514 =18514;
    static final int TOKEN_18515 =18515;
    static final int TOKEN_18516 =18516;
    static final int TOKEN_18517 =18517;
    static final int TOKEN_18518 =18518;
    /**
     * The largest code in the class. Every value here lies between 0 and 18519, within the short
     * range up to 32767, so any of them can be narrowed to short without loss.
     */
    static final int TOKEN_18519 =18519;






}
