#!/bin/sh
# Makes the placeholder art in src/main/res/mipmap-mdpi: each image is one colour over its whole
# size; only the five number-keyboard keys that MyKeyboardView paints over, the keyboard's two
# switches and home's brightness button carry their word. Needs ImageMagick and, for the Chinese
# words, Droid Sans Fallback (apt-get install imagemagick fonts-droid-fallback). The _black images
# go on the light title bar, the _white ones on the dark one.
set -e
IM=${CONVERT:-convert}
cd "$(dirname "$0")/../src/main/res/mipmap-mdpi"
img() { $IM -size "$2" "xc:$3" -strip PNG8:"$1.png"; }                # name size colour
key() { $IM -size 96x64 "xc:$2" -fill white -font DejaVu-Sans-Bold -pointsize "${4:-18}" \
        -gravity center -annotate +0+0 "$3" -strip PNG8:"$1.png"; }   # name colour word [size]
zh() { $IM -size "$2" "xc:$3" -fill "$4" -font Droid-Sans-Fallback -pointsize 16 \
       -gravity center -annotate +0+0 "$5" -strip PNG8:"$1.png"; }    # name size colour ink word

# battery by level, red to green; charging (_cd_) cyan to magenta
bat() { img dl_$1_black 40x20 "$2"; img dl_$1_white 40x20 "$3"
        img dl_$1_cd_black 40x20 "$4"; img dl_$1_cd_white 40x20 "$5"; }
bat 10  '#CC0000' '#FF5757' '#007F7F' '#00FFFF'
bat 20  '#C75000' '#FF6600' '#0077C7' '#0099FF'
bat 40  '#8F7200' '#FFCC00' '#0029CC' '#708DFF'
bat 60  '#667F00' '#CCFF00' '#2900CC' '#9980FF'
bat 80  '#358500' '#66FF00' '#7A00CC' '#C46BFF'
bat 100 '#008A00' '#00FF00' '#CC00CC' '#FF00FF'
# title-bar Wi-Fi by signal, red to green
wifi() { img wifi$1_black 24x24 "$2"; img wifi$1_white 24x24 "$3"; }
wifi 0 '#CC0000' '#FF5757'
wifi 1 '#9E6900' '#FFAA00'
wifi 2 '#557F00' '#AAFF00'
wifi 3 '#008A00' '#00FF00'
# Wi-Fi list rows: single1..4 weakest to strongest, single5 out of range
img single1 24x24 '#E00000'; img single2 24x24 '#B87A00'; img single3 24x24 '#639400'
img single4 24x24 '#009E00'; img single5 24x24 '#9E9E9E'
# Bluetooth: connected blue on both bars, listening grey
img bt_icon_1_black 20x24 '#2979FF'; img bt_icon_2 20x24 '#BBBBBB'; img bt_icon_2_black 20x24 '#555555'
# project checkbox: none, some, all
img checkbox_all_false 32x32 '#BDBDBD'; img checkbox_half_true 32x32 '#FFA000'; img checkbox_all_true 32x32 '#1565C0'
# result alerts: ok, fail; nb2 marks a pile's unsaved changes
img ok 48x48 '#2E7D32'; img fail 48x48 '#C62828'
img nb2 8x25 '#FF5252'
# number keyboard: preset list (teal) and key panel (blue) switches, pale when not chosen
zh keybaord_nomal_up 48x48 '#80CBC4' black 常用; zh keybaord_nomal_press 48x48 '#00796B' white 常用
zh keybaord_down 48x48 '#90CAF9' black 键盘;     zh keybaord_down_press 48x48 '#1E88E5' white 键盘
# home: screen brightness button
zh brightness 40x40 '#FFB300' black 亮度
key key_ok_up '#43A047' OK;        key key_ok_press '#1B5E20' OK
key key_del_up '#FB8C00' DEL;      key key_del_press '#E65100' DEL
key key_back_up '#E53935' CANCEL;  key key_back_press '#B71C1C' CANCEL
key key_minus_up '#757575' - 40;   key key_minus_press '#424242' - 40
key key_point_up '#9E9E9E' . 40;   key key_point_press '#616161' . 40
