set -e
cd target
mkdir -p aar-x gen classes
for aar in $(find dependency -name '*.aar'); do
  dir=aar-x/${aar//\//_}
  mkdir -p $dir && (cd $dir && jar xf ../../$aar) && (cd classes && jar xf ../$dir/classes.jar)
  [ ! -d $dir/res ] || res="$res -S $dir/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -J gen -F app.ap_ \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
