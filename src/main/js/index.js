/**
 * The "ELearning" app that ElnReactBaseActivity starts. The launch bundle's `type` picks the
 * screen; everything else is done by the app's native modules (NetworkProtocolModule, Intent,
 * ResourceModule) and the DynImageLayout view.
 */
import React, {useEffect, useState} from 'react';
import {
  AppRegistry,
  Button,
  DeviceEventEmitter,
  NativeModules,
  ScrollView,
  Text,
  TextInput,
  View,
  requireNativeComponent,
} from 'react-native';

const {Intent, NetworkProtocolModule, ResourceModule} = NativeModules;
const DynImageLayout = requireNativeComponent('DynImageLayout');

const night = ResourceModule.APP_THEME === 'NIGHT';
const text = {color: night ? '#fff' : '#000', fontSize: 16};
const page = {flex: 1, padding: 12, backgroundColor: night ? '#000' : '#fff'};
const gap = {height: 12};
// DynImageLayout draws rows of three 72dp thumbnails with an 8dp margin above each row.
const imageRowHeight = 80;

function Screen({children}) {
  return <ScrollView style={page}>{children}</ScrollView>;
}

function Field({label, ...input}) {
  return (
    <View>
      <Text style={text}>{label}</Text>
      <TextInput style={text} {...input} />
    </View>
  );
}

// The native method checks the fields and shows every message itself.
function ModifyPassword() {
  const [oldPassword, setOldPassword] = useState('');
  const [newPassword, setNewPassword] = useState('');
  const [repeatPassword, setRepeatPassword] = useState('');
  return (
    <Screen>
      <Field label="Current password" secureTextEntry value={oldPassword} onChangeText={setOldPassword} />
      <Field label="New password" secureTextEntry value={newPassword} onChangeText={setNewPassword} />
      <Field label="New password again" secureTextEntry value={repeatPassword} onChangeText={setRepeatPassword} />
      <View style={gap} />
      <Button
        title="Change password"
        onPress={() => NetworkProtocolModule.postChangePassword(oldPassword, newPassword, repeatPassword)}
      />
    </Screen>
  );
}

function PushTopic({id}) {
  const [title, setTitle] = useState('');
  const [content, setContent] = useState('');
  const [images, setImages] = useState([]);
  const [place, setPlace] = useState(null);

  useEffect(() => {
    const subscriptions = [
      // The whole selection: pickPhoto is given the current one to start from.
      DeviceEventEmitter.addListener('onPickPhoto', setImages),
      DeviceEventEmitter.addListener('onPickLocation', setPlace),
      // Sent by PushTopicActivity when the server rejects words in the topic.
      DeviceEventEmitter.addListener('replaceDirtyWords', words => {
        setTitle(words.title || '');
        setContent(words.mainBody || '');
      }),
    ];
    return () => subscriptions.forEach(subscription => subscription.remove());
  }, []);

  // The layout reports its selection on every layout pass; a deletion in its gallery shows here.
  const onImagesChanged = event => {
    const paths = event.nativeEvent.data;
    if (paths.join('\n') !== images.join('\n')) {
      setImages(paths);
    }
  };

  const submit = () => {
    const params = {title, content, images};
    if (id != null) {
      params.id = id;
    }
    if (place) {
      if (place.address) {
        params.address = place.address;
      }
      // The native side parses both as numbers, so only real values are sent.
      if (place.longitude && place.latitude) {
        params.longitude = place.longitude;
        params.latitude = place.latitude;
      }
    }
    NetworkProtocolModule.postPushTopic(params);
  };

  return (
    <Screen>
      <Field label="Title" value={title} onChangeText={setTitle} />
      <Field label="Content" multiline value={content} onChangeText={setContent} />
      <DynImageLayout
        source={{uri: images}}
        onChange={onImagesChanged}
        style={{height: imageRowHeight * Math.ceil(images.length / 3)}}
      />
      <Button title="Pick photos" onPress={() => Intent.pickPhoto({count: 9, selectList: images})} />
      <View style={gap} />
      <Button title="Location" onPress={() => Intent.pickLocation(place || {})} />
      {place ? <Text style={text}>{[place.address, place.addressInfo].filter(Boolean).join('\n')}</Text> : null}
      <View style={gap} />
      <Button title="Post" onPress={submit} />
    </Screen>
  );
}

function Product() {
  return (
    <Screen>
      <Text style={[text, {fontWeight: 'bold'}]}>{ResourceModule.APP_NAME}</Text>
      <View style={gap} />
      <Text style={text}>{ResourceModule.PRODUCT_INTRODUCE}</Text>
    </Screen>
  );
}

// Nothing on the native side names any content for the manual ("operation") or the FAQ
// ("question"), nor for an unknown type.
function Blank() {
  return <View style={page} />;
}

const screens = {
  modify_password: ModifyPassword,
  push_topic: PushTopic,
  product: Product,
  operation: Blank,
  question: Blank,
};

function ELearning(props) {
  const Selected = screens[props.type] || Blank;
  return <Selected {...props} />;
}

AppRegistry.registerComponent('ELearning', () => ELearning);
